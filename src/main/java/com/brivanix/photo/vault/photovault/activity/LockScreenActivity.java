/*
 * Blocks the screen with a pattern lock or a numeric keypad and finishes once the entered password
 * matches the stored one for that keypad. The "default_keypad_type" preference (1 for pattern, any
 * other value for numeric, default 1) picks the first keypad. switchKeypad swaps the container's
 * only child, stores the type and registers this activity as the validation listener.
 * validatePassword then reads the container's first child to decide which stored password to
 * compare with. A "more" button animates a menu that can switch keypads. A background tap closes
 * that menu. Back goes to the home screen instead of the previous activity.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.view.ThemeLockPatternView;
import com.brivanix.photo.vault.photovault.view.ThemePasswordKeypadView;

import ads.helper.ImageUtils;
import ads.helper.NumericKeypadView;
import ads.helper.PasswordKeypadCallback;
import ads.helper.PasswordValidateListener;
import ads.helper.PatternLockView;
import ads.helper.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class LockScreenActivity extends AppCompatActivity implements PasswordValidateListener {
    /**
     * The keypad most recently built by switchKeypad. updateToggleLabel reads this field, while
     * validatePassword and the menu read the container's first child instead.
     */
    private View keypadView;
    /**
     * Starts GONE and is shown or hidden by a 200 ms scale animation.
     */
    private LinearLayout menuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen_layout);

        LinearLayout container = (LinearLayout)findViewById(R.id.container);
        // Type 1 builds the pattern view. Any other value falls to switchKeypad's numeric branch.
        int type = PrefsStore.getInstance(this).getInt("default_keypad_type", 1);
        switchKeypad(container, type);

        menuLayout = (LinearLayout) findViewById(R.id.menu);
        menuLayout.setVisibility(View.GONE);
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both passwords are read on every tap, so the toggle reflects the current stored
                // values.
                String gesturePassword = PrefsStore.getInstance(v.getContext()).getString("gesture_password");
                String numberPassword = PrefsStore.getInstance(v.getContext()).getString("number_password");

                // Closing scales from 1 to 0 and sets GONE only at the end, so the shrink stays
                // visible. Opening sets VISIBLE at the start, so the growth can be seen.
                if (menuLayout.isShown()) {
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",1.0f,0.0f);
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",1.0f,0.0f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout,scaleY,scaleX);
                    animator.setDuration(200);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(View.GONE);
                        }
                    });
                    animator.start();
                } else {
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",0.0f,1.0f);
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",0.0f,1.0f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout,scaleY,scaleX);
                    animator.setDuration(200);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            menuLayout.setVisibility(View.VISIBLE);
                        }

                    });
                    animator.start();
                }

                // The toggle is offered only when both passwords are non-null and non-empty.
                // Otherwise the other keypad would have no stored password to compare against.
                if (numberPassword != null && !numberPassword.isEmpty() && gesturePassword != null && !gesturePassword.isEmpty()) {
                    findViewById(R.id.change_keypad).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.change_keypad).setVisibility(View.GONE);
                }

                LinearLayout container = (LinearLayout) findViewById(R.id.container);
                View current = container.getChildAt(0);
                // The label names the keypad the user would switch to. A pattern on screen shows
                // the numeric label, and the reverse.
                if (current instanceof PatternLockView) {
                    ((TextView)findViewById(R.id.change_keypad)).setText(R.string.numeric_keypad);
                } else {
                    ((TextView)findViewById(R.id.change_keypad)).setText(R.string.gesture_keypad);
                }
                // A new listener is set on every "more" tap and replaces the previous one.
                findViewById(R.id.change_keypad).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        LinearLayout container = (LinearLayout) findViewById(R.id.container);
                        // The flip uses the stored type, not the child. switchKeypad writes the
                        // type each time it builds a keypad, so the two agree.
                        int type = PrefsStore.getInstance(v.getContext()).getInt("default_keypad_type", 1);
                        if (type == 0) {
                            switchKeypad(container, 1);
                        } else {
                            switchKeypad(container, 0);
                        }
                        // Hides the menu at once, without the closing animation.
                        findViewById(R.id.menu).setVisibility(View.GONE);
                    }
                });
            }
        });

        getWindow().findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A background tap only closes an open menu and never opens it.
                if (menuLayout.isShown()) {
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",1.0f,0.0f);
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",1.0f,0.0f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout,scaleY,scaleX);
                    animator.setDuration(200);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            menuLayout.setVisibility(View.GONE);
                        }
                    });
                    animator.start();
                }
            }
        });
    }

    private void switchKeypad(LinearLayout container, int type) {
        // Clearing the container first keeps exactly one child, which validatePassword and the
        // menu read at index 0.
        container.removeAllViews();
        if (type == 1) {
            keypadView = createPatternView(container);
            // Saved so the next launch opens the same keypad.
            PrefsStore.getInstance(this).putInt("default_keypad_type", 1);
            configurePatternView(this, (PatternLockView)keypadView);
        } else {
            keypadView = createNumericKeypad(container);
            PrefsStore.getInstance(LockScreenActivity.this).putInt("default_keypad_type", 0);
            configureNumericKeypad(this, (NumericKeypadView)keypadView);
        }
        container.addView(keypadView);
        updateToggleLabel();
    }

    @Override
    public void validatePassword(String password) {
        LinearLayout container = (LinearLayout)findViewById(R.id.container);
        View current = container.getChildAt(0);
        // The stored password is chosen by the child's type: "gesture_password" for a pattern,
        // "number_password" otherwise.
        String savedPassword = (current instanceof PatternLockView)?
                PrefsStore.getInstance(this).getString("gesture_password"):
                PrefsStore.getInstance(this).getString("number_password");
        PasswordKeypadCallback keypadCallback = null;
        if (current instanceof PasswordKeypadCallback) {
            keypadCallback = (PasswordKeypadCallback) current;
        }
        // When nothing is stored, savedPassword is null and equals returns false, so the entry is
        // rejected.
        if (password.equals(savedPassword)) {
            if (current instanceof PatternLockView) {
                // Remembers the keypad that unlocked successfully as the default for next time.
                PrefsStore.getInstance(LockScreenActivity.this).putInt("default_keypad_type", 1);
            } else {
                PrefsStore.getInstance(LockScreenActivity.this).putInt("default_keypad_type", 0);
            }
            keypadCallback.onPasswordValid();
            // Removes the lock screen only after a correct entry. A wrong entry only notifies the
            // keypad, and the activity stays.
            finish();
        } else {
            keypadCallback.onPasswordInvalid();
        }
    }

    private View createPatternView(LinearLayout container) {
        ThemeLockPatternView keypadView = new ThemeLockPatternView(this);
        stylePatternView(keypadView);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts 280 dp to pixels. At density 2.0 that is 560 px, and on a 1080 px wide screen
        // the side padding is (1080 - 560) / 2 = 260 px.
        int patternSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 280, displayMetrics);

        // center the 280dp pattern horizontally
        int sidePadding = (displayMetrics.widthPixels - patternSize) / 2;

        // The padding goes on the shared container, not the view, which is why createNumericKeypad
        // resets it.
        container.setPadding(sidePadding, 0, sidePadding, 0);
        return keypadView;
    }

    private PatternLockView configurePatternView(Context context, PatternLockView patternLockView) {
        // This activity becomes the listener, so the pattern's validation calls arrive at
        // validatePassword.
        patternLockView.setOnValidatePasswordListener(this);
        patternLockView.setInStealthMode(false);
        patternLockView.setTactileFeedbackEnabled(true);
        return patternLockView;
    }

    private View createNumericKeypad(LinearLayout container) {
        ThemePasswordKeypadView keypadView = new ThemePasswordKeypadView(this);
        stylePasswordKeypad(keypadView);

        // Clears any side padding a previous pattern view left on the container.
        container.setPadding(0,0,0,0);
        return keypadView;
    }

    private PasswordKeypadCallback configureNumericKeypad(Context context, NumericKeypadView numericKeypad) {
        // Routes the keypad's validation calls to validatePassword, as configurePatternView does
        // for the pattern.
        numericKeypad.setOnValidatePasswordListener(this);
        numericKeypad.setTactileFeedbackEnabled(true);
        numericKeypad.setInStealthMode(false);
        return numericKeypad;
    }

    private TextView updateToggleLabel() {
        TextView textView = (TextView)findViewById(R.id.change_keypad);
        if (keypadView instanceof PatternLockView) {
            textView.setText(R.string.numeric_keypad);
        } else {
            textView.setText(R.string.gesture_keypad);
        }
        return textView;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Opens the home screen, then finishes, instead of returning to the previous activity in
        // the task.
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void stylePatternView(ThemeLockPatternView patternLockView) {

        Drawable normalBackground = getResources().getDrawable(R.drawable.pattern_normal);
        Drawable selectedBackground = getResources().getDrawable(R.drawable.pattern_select);

        patternLockView.setNormalDrawable(normalBackground);
        patternLockView.setSelectedDrawable(selectedBackground);

        // Fully opaque path color, with a stroke size of 12.
        patternLockView.setPathColor(Color.argb(0xFF, 0xDF, 0xDE, 0xDE));
        patternLockView.setPathSize(12);
    }

    private void stylePasswordKeypad(ThemePasswordKeypadView passwordKeypadView) {
        Drawable deleteImage = getResources().getDrawable(R.drawable.del);
        // The same drawable is used for both states of the delete key.
        passwordKeypadView.setDeleteImage(ImageUtils.createImagePair(deleteImage, deleteImage));

        List<ImageUtils.ImagePair> imageSet = new ArrayList<>();
        Drawable passwordBackground = getResources().getDrawable(R.drawable.password_bg);
        Drawable passwordSelected =getResources().getDrawable(R.drawable.password_selected);
        // Four indicator pairs, each holding the unfilled and filled drawables for one slot.
        for (int i = 0; i < 4; ++i) {
            imageSet.add(ImageUtils.createImagePair(passwordBackground, passwordSelected));
        }
        passwordKeypadView.setPasswordImages(imageSet);

        List<ImageUtils.ImagePair> keyImageSet = new ArrayList<>();
        // Ordered 1 to 9 then 0, so index 9 holds the zero key's image. Each key is paired with
        // the one shared selected drawable.
        int[] imageResId = {
                R.drawable.num_1_bg,
                R.drawable.num_2_bg,
                R.drawable.num_3_bg,
                R.drawable.num_4_bg,
                R.drawable.num_5_bg,
                R.drawable.num_6_bg,
                R.drawable.num_7_bg,
                R.drawable.num_8_bg,
                R.drawable.num_9_bg,
                R.drawable.num_0_bg,
        };
        Drawable keySelected = getResources().getDrawable(R.drawable.num_selected);
        for (int i = 0; i < imageResId.length; ++i) {
            keyImageSet.add(ImageUtils.createImagePair(getResources().getDrawable(imageResId[i]), keySelected));
        }
        passwordKeypadView.setNumberImages(keyImageSet);
    }
}
