/*
 * Hosts a themed numeric password keypad built in code, styles it with the app's drawables and
 * reports each completed entry to a PatternCompleteListener set by the caller. If the hosting
 * activity implements PasswordValidateListener, the keypad sends validation calls straight to it.
 * A caller that rejects the entry calls playWrongAnimation, which shakes the keypad, blocks input
 * while it moves and then clears the digits.
 */
package ads.helper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivanix.photo.vault.five.R;
import com.brivanix.photo.vault.photovault.view.PasswordKeypadView;
import com.brivanix.photo.vault.photovault.view.ThemePasswordKeypadView;

import java.util.ArrayList;
import java.util.List;

public class PasswordKeypadFragment extends Fragment implements
    PasswordKeypadView.OnKeypadListener{
    /**
     * Must be set through setListener before an entry completes, because onKeypadComplete calls it
     * without a null check.
     */
    private PatternCompleteListener listener;
    private ThemePasswordKeypadView keypadView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        keypadView = new ThemePasswordKeypadView(getActivity());
        styleKeypad(keypadView);
        keypadView.setOnKeypadListener(this);
        FragmentActivity activity = getActivity();
        // The validation listener is attached only when the host activity implements the
        // interface; otherwise none is set here.
        if(activity instanceof PasswordValidateListener){
            keypadView.setOnValidatePasswordListener(
                (PasswordValidateListener)activity);
        }
        return keypadView;
    }
    
    public void setListener(PatternCompleteListener listener){
        this.listener = listener;
    }

    public void playWrongAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Input is blocked while the keypad shakes, so taps cannot add digits to the
                // rejected entry.
                keypadView.setInputEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // re-enable input and clear the entered digits once the shake is over
                keypadView.setInputEnabled(true);
                clearInput();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        keypadView.startAnimation(anim);
    }

    public void clearInput() {
        keypadView.reset();
    }

    @Override
    public void onKeypadComplete() {
        listener.onPasswordStateChanged();
    }
    
    private void styleKeypad(ThemePasswordKeypadView keypadView){
        Drawable delDrawable = getActivity().getResources().
            getDrawable(R.drawable.del);
        // The delete key uses the same drawable for both states, so it looks the same when
        // pressed.
        keypadView.setDeleteImage(ImageUtils.createImagePair(delDrawable, delDrawable));
        List<ImageUtils.ImagePair> passwordImages = new ArrayList<ImageUtils.ImagePair>();
        Drawable passwordItemDrawable = 
                getResources().getDrawable(R.drawable.password_bg);
        Drawable passwordItemDrawableSelected = 
                getResources().getDrawable(R.drawable.password_selected);
        // Four indicator pairs, one per password position, each pairing the plain background with
        // the selected drawable.
        for (int i = 0; i < 4; i++) {
            passwordImages.add(ImageUtils.createImagePair(passwordItemDrawable, passwordItemDrawableSelected));
        }
        keypadView.setPasswordImages(passwordImages);
        
        List<ImageUtils.ImagePair> numImages = new ArrayList<ImageUtils.ImagePair>();
        
        // The order follows the keys: 1 to 9, then 0, so index 9 is zero. All keys share one
        // selected drawable.
        int[] imageIds = new int[]{R.drawable.num_1_bg, R.drawable.num_2_bg,
                R.drawable.num_3_bg, R.drawable.num_4_bg, R.drawable.num_5_bg,
                R.drawable.num_6_bg, R.drawable.num_7_bg, R.drawable.num_8_bg,
                R.drawable.num_9_bg, R.drawable.num_0_bg};
        
        Drawable selectedDrawable = getActivity()
            .getResources().getDrawable(R.drawable.num_selected);
        
        for (int i = 0; i < imageIds.length; i++) {
            Drawable normalDrawable = getActivity().
                getResources().getDrawable(imageIds[i]);
            numImages.add(ImageUtils.createImagePair(normalDrawable, selectedDrawable));
        }
        keypadView.setNumberImages(numImages);
    }
}
