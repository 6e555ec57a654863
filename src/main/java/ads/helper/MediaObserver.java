package ads.helper;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

/**
 * Watches the external image store; on a change it reads the newest image and, when its path is
 * not the one sent last, sends message 1234 with the path to the handler.
 */
public class MediaObserver extends ContentObserver {
    private static final int MSG_NEW_PHOTO = 1234;

    private Context context;
    private Handler handler;
    // path of the last photo sent to the handler
    private String lastPath;

    public MediaObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID
                        + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && !path.equals(lastPath)) {
                    lastPath = path;
                    handler.obtainMessage(MSG_NEW_PHOTO, path).sendToTarget();
                }
            }
        } finally {
            cursor.close();
        }
    }
}
