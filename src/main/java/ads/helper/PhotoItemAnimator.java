package ads.helper;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the vault grid's changes: photos fade out as they are deleted or moved out, and the
 * rest move up into their places.
 */
public class PhotoItemAnimator extends DefaultItemAnimator {
}
