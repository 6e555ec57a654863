package ads.helper;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The vault grid's item animator: the support library's default, which cross-fades a photo when
 * its check mark changes.
 */
public class PhotoItemAnimator extends DefaultItemAnimator {
}
