package com.brivanix.photo.vault.photovault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.activity.ChangePasswordActivity;
import com.brivanix.photo.vault.photovault.activity.LockScreenActivity;
import com.brivanix.photo.vault.photovault.activity.PhotoVaultActivity;
import com.brivanix.photo.vault.photovault.activity.SettingActivity;
import com.brivanix.photo.vault.photovault.view.PasswordKeypadView;
import com.brivanix.photo.vault.photovault.view.ThemeLockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.helper.PrefsStore;

/** Unlocking, switching keypads, changing the pattern and PIN, and settings. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private static PrefsStore prefs() {
        return PrefsStore.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    private static Intent changeIntent(int keyboardType) {
        Context app = RuntimeEnvironment.getApplication();
        return new Intent(app, ChangePasswordActivity.class)
                .putExtra(app.getString(R.string.keyboard_type), keyboardType);
    }

    /** The keypad now shown: the single child of the lock screen's or the change screen's slot. */
    private static View keypad(Activity activity) {
        int slot = activity instanceof LockScreenActivity ? R.id.container : R.id.touch_keypad;
        return ((ViewGroup) activity.findViewById(slot)).getChildAt(0);
    }

    private static String prompt(Activity activity) {
        return ((TextView) activity.findViewById(R.id.password_prompt)).getText().toString();
    }

    /** Drags a finger over the cells (1-9, row by row) of the laid-out pattern view. */
    private static void draw(Activity activity, int... cells) {
        View view = keypad(activity);
        float size = view.getWidth() / 3f;
        float x = 0;
        float y = 0;
        for (int i = 0; i <= cells.length; i++) {
            if (i < cells.length) {
                x = ((cells[i] - 1) % 3 + 0.5f) * size;
                y = ((cells[i] - 1) / 3 + 0.5f) * size;
            }
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent event = MotionEvent.obtain(0, i, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Taps the keys of the digits on the PIN keypad. */
    private static void type(Activity activity, String digits) {
        View keypad = keypad(activity);
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            keypad.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
    }

    /** Whether the PIN indicator slot shows a digit. */
    private static boolean slotLit(Activity activity, int slot) {
        return ((ViewGroup) ((ViewGroup) keypad(activity)).getChildAt(0)).getChildAt(slot).isSelected();
    }

    /** The colours of the lines the view draws: the pattern's path. */
    private static List<Integer> pathColours(View view) {
        final List<Integer> colours = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    @Test
    public void unlockWithPattern() {
        prefs().putString("gesture_password", "1235");
        LockScreenActivity lock = start(LockScreenActivity.class, null);
        assertTrue(keypad(lock) instanceof ThemeLockPatternView);

        draw(lock, 1, 2, 3, 6);
        assertFalse(lock.isFinishing());
        assertTrue(pathColours(keypad(lock)).contains(Color.RED));
        idle(1000);
        assertTrue(pathColours(keypad(lock)).isEmpty());

        draw(lock, 1, 2, 3, 5);
        assertTrue(lock.isFinishing());
        assertEquals(1, prefs().getInt("default_keypad_type", -1));
    }

    @Test
    public void unlockWithPin() {
        prefs().putString("number_password", "2580");
        prefs().putInt("default_keypad_type", 0);
        LockScreenActivity lock = start(LockScreenActivity.class, null);

        type(lock, "111");
        assertTrue(slotLit(lock, 2));
        type(lock, "1");
        assertFalse(lock.isFinishing());
        assertFalse(slotLit(lock, 0));

        type(lock, "2580");
        assertTrue(lock.isFinishing());
        assertEquals(0, prefs().getInt("default_keypad_type", -1));
    }

    @Test
    public void switchKeypadOnLockScreen() {
        prefs().putString("gesture_password", "1235");
        LockScreenActivity lock = start(LockScreenActivity.class, null);
        TextView change = (TextView) lock.findViewById(R.id.change_keypad);
        View more = lock.findViewById(R.id.more);
        more.performClick();
        idle(300);
        assertTrue(lock.findViewById(R.id.menu).isShown());
        assertEquals(View.GONE, change.getVisibility());
        more.performClick();
        idle(300);
        assertFalse(lock.findViewById(R.id.menu).isShown());

        prefs().putString("number_password", "2580");
        more.performClick();
        idle(300);
        assertEquals(View.VISIBLE, change.getVisibility());
        assertEquals("Use PIN", change.getText().toString());
        change.performClick();
        assertTrue(keypad(lock) instanceof PasswordKeypadView);
        assertEquals(0, prefs().getInt("default_keypad_type", -1));
    }

    @Test
    public void changePattern() {
        ChangePasswordActivity change = start(ChangePasswordActivity.class, changeIntent(1));
        assertEquals("Draw an unlock pattern", prompt(change));
        draw(change, 1, 2, 3, 6);
        assertEquals("Draw the pattern again to confirm", prompt(change));

        change.onBackPressed();
        assertEquals("Draw an unlock pattern", prompt(change));
        assertFalse(change.isFinishing());

        draw(change, 7, 8, 9, 6);
        draw(change, 7, 8, 9, 6);
        assertEquals("7896", prefs().getString("gesture_password"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void changePin() {
        ChangePasswordActivity change = start(ChangePasswordActivity.class, changeIntent(0));
        assertEquals("Enter a 4-digit PIN", prompt(change));
        type(change, "1234");
        assertEquals("Enter the PIN again to confirm", prompt(change));
        type(change, "9999");
        assertEquals("The PINs differ. Try again", prompt(change));
        assertNull(prefs().getString("number_password"));

        idle(1000);
        type(change, "1234");
        assertEquals("1234", prefs().getString("number_password"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void settingsFromMainScreen() {
        PhotoVaultActivity main = start(PhotoVaultActivity.class, null);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_setting, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        SettingActivity setting = start(SettingActivity.class, next);
        String key = setting.getString(R.string.keyboard_type);
        setting.findViewById(R.id.setting_change_pattern).performClick();
        next = shadowOf(setting).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(key, -1));
        setting.findViewById(R.id.setting_change_pin).performClick();
        assertEquals(0, shadowOf(setting).getNextStartedActivity().getIntExtra(key, -1));
    }

    @Test
    public void backOnLockScreenGoesHome() {
        LockScreenActivity lock = start(LockScreenActivity.class, null);
        lock.onBackPressed();
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }

    /** Too short a pattern and a differing confirmation are refused; the first pattern is kept. */
    @Test
    public void patternRules() {
        ChangePasswordActivity change = start(ChangePasswordActivity.class, changeIntent(1));
        draw(change, 1, 2, 3);
        assertEquals("Connect at least 4 dots", prompt(change));
        idle(1000);
        draw(change, 1, 2, 3, 6);
        draw(change, 1, 2, 3, 5);
        assertEquals("The patterns differ. Try again", prompt(change));
        assertNull(prefs().getString("gesture_password"));
        idle(1000);
        draw(change, 1, 2, 3, 6);
        assertEquals("1236", prefs().getString("gesture_password"));
    }

    /** The lock screen opens with the stored kind; the switch toggles on it and stores the new one. */
    @Test
    public void storedTypeToggling() {
        prefs().putString("gesture_password", "1235");
        prefs().putString("number_password", "2580");
        prefs().putInt("default_keypad_type", 0);
        LockScreenActivity lock = start(LockScreenActivity.class, null);
        assertTrue(keypad(lock) instanceof PasswordKeypadView);
        lock.findViewById(R.id.more).performClick();
        idle(300);
        TextView change = (TextView) lock.findViewById(R.id.change_keypad);
        assertEquals("Use pattern", change.getText().toString());
        change.performClick();
        assertEquals(1, prefs().getInt("default_keypad_type", -1));
        idle(0);

        lock = start(LockScreenActivity.class, null);
        assertTrue(keypad(lock) instanceof ThemeLockPatternView);
        draw(lock, 1, 2, 3, 5);
        assertTrue(lock.isFinishing());
    }
}
