package ads.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal and hide of a view.
 */
public class RevealAnimator {

    /**
     * The platform's circular clip from Lollipop on. Older versions have none, so the view fades
     * instead: out when the circle shrinks, in when it grows.
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY,
                                                float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= 21) {
            return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        }
        boolean hiding = startRadius > endRadius;
        return ObjectAnimator.ofFloat(view, "alpha", hiding ? 1f : 0f, hiding ? 0f : 1f);
    }
}
