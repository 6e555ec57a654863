package ads.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The vault's file work. Locked photos live in a hidden folder on external storage, each named by
 * its encoded original path, so that moving out can put it back where it came from.
 */
public class FileOps {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * URL-safe, so the name holds no '/', and without padding or line breaks.
     */
    private static final int NAME_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    /**
     * The vault folder; made when missing, with a .nomedia file so that media scanners skip it.
     * The folder does not depend on the context.
     */
    public static File getVaultDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), ".photovault");
        if (!dir.exists() && dir.mkdirs()) {
            try {
                new File(dir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        }
        return dir;
    }

    /**
     * The vault file name for a photo at srcPath; decodeName gives the path back.
     */
    public static String encodeName(String srcPath) {
        return Base64.encodeToString(srcPath.getBytes(UTF_8), NAME_FLAGS);
    }

    private static String decodeName(String name) {
        return new String(Base64.decode(name, NAME_FLAGS), UTF_8);
    }

    /**
     * The vault's photos, newest first.
     */
    public static List<String> scanPhotos(Activity activity) {
        File[] files = getVaultDir(activity).listFiles();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long diff = b.lastModified() - a.lastModified();
                return diff > 0 ? 1 : diff < 0 ? -1 : 0;
            }
        });
        List<String> photos = new ArrayList<>();
        for (File file : files) {
            if (!".nomedia".equals(file.getName())) {
                photos.add(file.getPath());
            }
        }
        return photos;
    }

    /**
     * Deletes the files and returns the photos left in the vault.
     */
    public static List<String> deleteFiles(List<String> paths) {
        for (String path : paths) {
            new File(path).delete();
        }
        return scanPhotos(null);
    }

    /**
     * Renames each vault file back to its original path and adds it to the media store again.
     * Returns the photos left in the vault; a file that could not be renamed stays there.
     */
    public static List<String> moveOut(Activity activity, List<String> paths) {
        for (String path : paths) {
            File file = new File(path);
            File original = new File(decodeName(file.getName()));
            original.getParentFile().mkdirs();
            if (file.renameTo(original)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, original.getPath());
                values.put(MediaStore.Images.Media.MIME_TYPE,
                        URLConnection.guessContentTypeFromName(original.getName()));
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, original.lastModified() / 1000);
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return scanPhotos(activity);
    }
}
