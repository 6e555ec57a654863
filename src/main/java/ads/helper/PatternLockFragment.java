/*
 * Hosts a themed lock-pattern view created in code, sized to a fixed square and styled with the
 * app's drawables and path colour. A finished pattern is reported to the PatternCompleteListener
 * when one is set, and the host activity receives validation calls if it implements
 * PasswordValidateListener. playWrongAnimation marks the pattern as wrong and shakes the view,
 * keeping it disabled until the shake ends and the pattern is cleared.
 */
package ads.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivanix.photo.vault.five.R;
import com.brivanix.photo.vault.photovault.view.ThemeLockPatternView;

import java.util.List;

public class PatternLockFragment extends Fragment{
    private ThemeLockPatternView patternView;
    private PatternCompleteListener listener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        patternView = new ThemeLockPatternView(getActivity());
        styleView(patternView);
        FragmentActivity activity = getActivity();
        if(activity instanceof PasswordValidateListener){
            patternView.setOnValidatePasswordListener(
                (PasswordValidateListener)activity);
        }
        
        // Only pattern detection is acted on; the cleared, cell-added and updated events are
        // ignored.
        patternView.setOnPatternListener(new ThemeLockPatternView.PatternListener() {
            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<ThemeLockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternUpdated(List<ThemeLockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternDetected() {
                // Unlike the keypad fragment, this one tolerates a missing listener and then
                // reports nothing.
                if(listener != null){
                    listener.onPasswordStateChanged();
                }
            }
        });
        
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 280 dp is converted to pixels using the screen density, for example 560 px on a
        // density-2.0 screen, and used for both width and height.
        int width = (int)TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        int height = (int)TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        ViewGroup.LayoutParams params 
             = new ViewGroup.LayoutParams(width, height);
        patternView.setLayoutParams(params);
        return patternView;
    }


    
    public void setListener(PatternCompleteListener listener){
        this.listener = listener;
    }

    public void playWrongAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabled for the length of the shake so no new pattern can be drawn over the
                // rejected one.
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // re-enable input and reset the pattern once the shake is over
                patternView.setEnabled(true);
                patternView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        patternView.startAnimation(anim);
        // Set right after the shake starts, so the wrong pattern is drawn in its error style until
        // onAnimationEnd clears it.
        patternView.setDisplayMode(ThemeLockPatternView.DisplayMode.Wrong);
    }

    /**
     * Clears the drawn pattern without the shake or the wrong display mode.
     */
    public void resetPattern() {
        patternView.clearPattern();
    }
    
    private void styleView(ThemeLockPatternView patternView){
        Drawable normal = getActivity().getResources().getDrawable(
            R.drawable.pattern_normal);
        Drawable selected = getActivity().getResources().getDrawable(
            R.drawable.pattern_select);
        patternView.setNormalDrawable(normal);
        patternView.setSelectedDrawable(selected);
        // An opaque path colour built from the given red, green and blue values.
        patternView.setPathColor(Color.argb(255, 0x92, 0x96, 0xc2));
        patternView.setPathSize(12);
    }
}
