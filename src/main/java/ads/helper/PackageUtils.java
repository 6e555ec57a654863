package ads.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brivanix.photo.vault.photovault.activity.LockScreenActivity;

public class PackageUtils {

    /**
     * Asks for the password before the app's content is used again: opens the lock screen over
     * the given activity, unless that activity is the lock screen itself.
     */
    public static void finishStartUp(Activity activity) {
        if (!(activity instanceof LockScreenActivity)) {
            activity.startActivity(new Intent(activity, LockScreenActivity.class));
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
