package com.brivanix.photo.vault.photovault.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.brivanix.photo.vault.photovault.R;

import ads.helper.NumericKeypadView;
import ads.helper.PasswordValidateListener;

/**
 * A PIN keypad: a row of indicator slots, one lit per entered digit, over keys 1-9, 0 and delete.
 * The digits go to the validate listener when the last slot is filled.
 */
public class PasswordKeypadView extends LinearLayout implements NumericKeypadView {

    public interface OnKeypadListener {
        void onKeypadComplete();
    }

    /** Digits in a PIN. */
    private static final int PASSWORD_LENGTH = 4;

    /** The indicator slots; a slot is selected while it holds a digit. */
    protected final List<View> slots = new ArrayList<>();
    /** The number keys in the order 1-9 then 0. */
    protected final List<TextView> numberKeys = new ArrayList<>();
    protected final View deleteKey;
    private final StringBuilder digits = new StringBuilder();
    private OnKeypadListener keypadListener;
    private PasswordValidateListener validateListener;
    private boolean inputEnabled = true;
    private boolean inStealthMode;

    public PasswordKeypadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        OnClickListener keyListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(v);
            }
        };

        LinearLayout slotRow = new LinearLayout(context);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            View slot = new View(context);
            slotRow.addView(slot, params(16));
            slots.add(slot);
        }
        addView(slotRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        for (int i = 1; i <= 10; i++) {
            TextView key = new TextView(context);
            key.setText(String.valueOf(i % 10));
            key.setGravity(Gravity.CENTER);
            key.setTextColor(Color.WHITE);
            key.setTextSize(24);
            key.setOnClickListener(keyListener);
            numberKeys.add(key);
        }
        TextView delete = new TextView(context);
        delete.setText(R.string.delete_key);
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(Color.WHITE);
        delete.setOnClickListener(keyListener);
        deleteKey = delete;

        // Three keys a row; the last row is a gap, 0 and delete.
        List<View> grid = new ArrayList<View>(numberKeys.subList(0, 9));
        grid.add(new View(context));
        grid.add(numberKeys.get(9));
        grid.add(deleteKey);
        LinearLayout row = null;
        for (int i = 0; i < grid.size(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(grid.get(i), params(64));
        }
    }

    /** Square layout params of the given size in dp, with an 8dp margin. */
    private LayoutParams params(int sizeDp) {
        float density = getResources().getDisplayMetrics().density;
        LayoutParams params = new LayoutParams((int) (sizeDp * density), (int) (sizeDp * density));
        int margin = (int) (8 * density);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private void onKey(View key) {
        if (!inputEnabled) {
            return;
        }
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (key == deleteKey) {
            if (digits.length() > 0) {
                digits.setLength(digits.length() - 1);
                showDigits();
            }
        } else if (digits.length() < PASSWORD_LENGTH) {
            digits.append(((TextView) key).getText());
            showDigits();
            if (digits.length() == PASSWORD_LENGTH) {
                if (keypadListener != null) {
                    keypadListener.onKeypadComplete();
                }
                if (validateListener != null) {
                    validateListener.validatePassword(digits.toString());
                }
            }
        }
    }

    private void showDigits() {
        for (int i = 0; i < slots.size(); i++) {
            slots.get(i).setSelected(i < digits.length() && !inStealthMode);
        }
    }

    public void setOnKeypadListener(OnKeypadListener listener) {
        keypadListener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /** Clears the entered digits. */
    public void reset() {
        digits.setLength(0);
        showDigits();
    }

    @Override
    public void setOnValidatePasswordListener(PasswordValidateListener listener) {
        validateListener = listener;
    }

    /** In stealth mode the slots do not light up. */
    @Override
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        showDigits();
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enabled) {
        setHapticFeedbackEnabled(enabled);
    }

    @Override
    public void onPasswordValid() {
        reset();
    }

    @Override
    public void onPasswordInvalid() {
        reset();
    }
}
