package com.brivanix.photo.vault.photovault;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.photo.vault.photovault.activity.ChangePasswordActivity;
import com.brivanix.photo.vault.photovault.activity.ImageGalleryActivity;
import com.brivanix.photo.vault.photovault.activity.LockScreenActivity;
import com.brivanix.photo.vault.photovault.activity.PhotoVaultActivity;
import com.brivanix.photo.vault.photovault.activity.StartUpWizardActivity;
import com.brivanix.photo.vault.photovault.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ads.helper.AdAppHelper;
import ads.helper.AdConfig;
import ads.helper.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, the first-run setup and the lock on return. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The name of the next activity started, or null when none was. */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void applicationStartsServicesAndLauncherOpensWizardThenVault() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith("ads.helper.CrashReporter"));
        assertTrue(ShadowLog.getLogsForTag("UMGameAgent").toString().contains("Openapp"));
        assertNotNull(AdAppHelper.getInstance(app).getConfig());
        assertEquals("5000", AdConfig.readMap(app, "ad_ctrl").get("home_delay_time"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString("aliveTag", "").isEmpty());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(StartUpWizardActivity.class.getName(), nextStarted());

        PrefsStore.getInstance(app).putBoolean("finish_start_up", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(PhotoVaultActivity.class.getName(), nextStarted());
        assertNull(nextStarted());
    }

    @Test
    public void firstRunSetupStoresPatternAndOpensVaultWithoutLock() {
        StartUpWizardActivity wizard = Robolectric.buildActivity(StartUpWizardActivity.class).setup().get();
        wizard.findViewById(R.id.set_pattern).performClick();
        Intent change = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted());

        ChangePasswordActivity changer = Robolectric.buildActivity(ChangePasswordActivity.class, change)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        draw(changer, 1, 2, 3, 6);
        draw(changer, 1, 2, 3, 6);
        assertTrue(changer.isFinishing());
        assertEquals("1236", PrefsStore.getInstance(app).getString("gesture_password"));

        shadowOf(wizard).receiveResult(change, Activity.RESULT_CANCELED, null);
        assertTrue(PrefsStore.getInstance(app).getBoolean("finish_start_up"));
        assertTrue(wizard.isFinishing());
        assertEquals(PhotoVaultActivity.class.getName(), nextStarted());
        Robolectric.buildActivity(PhotoVaultActivity.class).setup();
        assertNull(nextStarted());
    }

    @Test
    public void lockScreenComesUpOncePerReturnToForeground() {
        PrefsStore.getInstance(app).putBoolean("finish_start_up", true);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(PhotoVaultActivity.class.getName(), nextStarted());

        ActivityController<PhotoVaultActivity> vault = Robolectric.buildActivity(PhotoVaultActivity.class).setup();
        assertEquals(LockScreenActivity.class.getName(), nextStarted());
        welcome.pause().stop();
        ActivityController<ImageGalleryActivity> gallery = Robolectric.buildActivity(ImageGalleryActivity.class).setup();
        assertNull(nextStarted());

        // The whole app goes to the background, then comes back.
        gallery.pause().stop();
        vault.pause().stop();
        vault.restart().resume();
        assertEquals(LockScreenActivity.class.getName(), nextStarted());

        // A rotation is no return; nor is the lock screen's own return a reason for a second one.
        vault.recreate();
        assertNull(nextStarted());
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        vault.pause().stop();
        lock.pause().stop();
        lock.restart().resume();
        assertNull(nextStarted());
    }

    /** Drags a finger over the cells (1-9, row by row) of the laid-out pattern view. */
    private static void draw(Activity activity, int... cells) {
        View view = ((ViewGroup) activity.findViewById(R.id.touch_keypad)).getChildAt(0);
        float size = view.getWidth() / 3f;
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent event = MotionEvent.obtain(0, i, action, (cell % 3 + 0.5f) * size,
                    (cell / 3 + 0.5f) * size, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
