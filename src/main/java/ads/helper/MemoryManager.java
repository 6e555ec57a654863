package ads.helper;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Owns the thumbnail cache the grids draw from; the application trims it when memory runs low.
 */
public class MemoryManager {
    /**
     * Thumbnails are decoded at about this size (in pixels) or a little larger.
     */
    private static final int THUMB_SIZE = 200;
    private static MemoryManager instance;
    private final LruCache<String, Bitmap> cache;

    private MemoryManager() {
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized MemoryManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new MemoryManager();
        }
        return instance;
    }

    /**
     * The thumbnail of the image file, decoded (downsampled by powers of two) on the first call
     * and taken from the cache after that; null when the file can't be decoded.
     */
    public Bitmap loadThumbnail(String path) {
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= THUMB_SIZE
                    && options.outHeight / (options.inSampleSize * 2) >= THUMB_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Empties the cache when the process is a likely kill candidate, halves it when the app is in
     * the background or the device runs low.
     */
    public void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            cache.evictAll();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            cache.trimToSize(cache.maxSize() / 2);
        }
    }

    public void clearCache() {
        cache.evictAll();
    }
}
