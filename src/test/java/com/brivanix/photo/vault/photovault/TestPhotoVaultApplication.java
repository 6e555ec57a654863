package com.brivanix.photo.vault.photovault;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import ads.helper.AdAppHelper;

/**
 * Robolectric uses this in place of the manifest's application (found by its name).
 */
public class TestPhotoVaultApplication extends PhotoVaultApplication {
    @Override
    public void onCreate() {
        // Robolectric clears its static list of running processes after each test; put the
        // app's own back so AdAppHelper.start finds it.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                getPackageName(), android.os.Process.myPid(), new String[] {getPackageName()});
        shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(own));
        // Each test is a new start of the app, as a new process would be: no helper left over
        // from an earlier test's application.
        ReflectionHelpers.setStaticField(AdAppHelper.class, "instance", null);
        super.onCreate();
    }
}
