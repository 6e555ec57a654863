package ads.helper;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

/**
 * Watches the external image store; on a change it reads the newest image and, when it was added
 * since the last one seen, sends MSG_NEW_PHOTO with its path to the handler. Deletes and edits of
 * older images send nothing.
 */
public class MediaObserver extends ContentObserver {
    public static final int MSG_NEW_PHOTO = 1234;

    private Context context;
    private Handler handler;
    // id of the newest image seen; ids grow as images are added
    private long lastId;

    public MediaObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
        Cursor cursor = queryNewest();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastId = cursor.getLong(0);
            }
            cursor.close();
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = queryNewest();
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst() && cursor.getLong(0) > lastId) {
                lastId = cursor.getLong(0);
                String path = cursor.getString(1);
                if (path != null) {
                    handler.obtainMessage(MSG_NEW_PHOTO, path).sendToTarget();
                }
            }
        } finally {
            cursor.close();
        }
    }

    private Cursor queryNewest() {
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media._ID + " DESC");
    }
}
