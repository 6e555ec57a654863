/*
 * Sets up crash reporting, analytics and the ad helper at process start, and tracks whether any
 * activity is visible. A lifecycle callback counts started activities. When that count falls to
 * zero outside a configuration change, the app is marked as in the background and startUpPending
 * is set. The next start of an activity other than the welcome or wizard screen then calls
 * PackageUtils.finishStartUp once, but only if the finish_start_up preference is true.
 * setStartUpPending lets other code set that flag directly.
 */
package com.brivanix.photo.vault.photovault;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brivanix.photo.vault.photovault.activity.StartUpWizardActivity;
import com.brivanix.photo.vault.photovault.activity.WelcomeActivity;
import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.game.UMGameAgent;

import ads.helper.AdAppHelper;
import ads.helper.AdTracker;
import ads.helper.CrashReporter;
import ads.helper.EventTracker;
import ads.helper.MemoryManager;
import ads.helper.PackageUtils;
import ads.helper.PrefsStore;
import ads.helper.StatsReporter;

public class PhotoVaultApplication extends Application {
	
	private static PhotoVaultApplication instance;
	/**
	 * True from launch and again after each return from the background. It is cleared only after
	 * finishStartUp has run.
	 */
	private boolean startUpPending;
	/**
	 * Static, so other classes can read it without a reference to the application. It is true from
	 * the first activity start until every started activity has stopped.
	 */
	public static boolean foreground = false;


	@Override
    public void onCreate() {
        super.onCreate();

        CrashReporter.init(this, new Crashlytics());
        EventTracker.getInstance(getApplicationContext()).trackEvent("InApp", "Openapp");
        
    	instance = this;
        startUpPending = true;

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			// Counts activities that are started but not yet stopped. For example, when A opens B
			// the count goes 1, then 2, and after A stops it is back to 1.
			int startedCount = 0;

			@Override
			public void onActivityStarted(Activity activity) {
				foreground = true;
				startedCount++;

				if (startUpPending
						&& PrefsStore.getInstance(activity).getBoolean("finish_start_up")) {
					// The welcome and wizard screens never trigger finishStartUp. The flag stays
					// set, so the first other activity to start still gets the call.
					if (activity instanceof WelcomeActivity ||
							activity instanceof StartUpWizardActivity) {
						return;
					}
					PackageUtils.finishStartUp(activity);
					startUpPending = false;
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedCount--;
				// A rotation stops and restarts the same activity. Without the
				// isChangingConfigurations check, the count briefly hitting zero there would mark
				// the app as backgrounded and re-arm startUpPending.
				if (startedCount == 0 && !activity.isChangingConfigurations()) {
					foreground = false;
					startUpPending = true;
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}
		});
		
		AdAppHelper.trackerConfigId = R.xml.global_tracker;
		AdAppHelper.adsEnabled = true;
		AdAppHelper.statsReporter = StatsReporter.create(getApplicationContext());
		AdAppHelper.getInstance(getApplicationContext()).start();
		AdAppHelper.eventLogger = AdTracker
				.getInstance(this);
		UMGameAgent.onEvent(getApplicationContext(), "启动", "成功");
	}

	public void setStartUpPending(boolean startUpPending) {
		this.startUpPending = startUpPending;
	}

    @Override
    public void onTrimMemory(int level) {
        // Passes the system's trim level on to MemoryManager before the framework's own handling.
        MemoryManager.getInstance(this).trimMemory(level);

        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        MemoryManager.getInstance(this).clearCache();
        super.onLowMemory();
    }
}
