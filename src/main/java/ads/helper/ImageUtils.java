package ads.helper;

import android.graphics.drawable.Drawable;

/**
 * Image pairs for the keypad views: one drawable for the normal state, one for the selected.
 */
public class ImageUtils {

    public static class ImagePair {
        public final Drawable normal;
        public final Drawable selected;

        ImagePair(Drawable normal, Drawable selected) {
            this.normal = normal;
            this.selected = selected;
        }
    }

    public static ImagePair createImagePair(Drawable normal, Drawable selected) {
        return new ImagePair(normal, selected);
    }
}
