package ads.helper;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Installs crash reporting: an uncaught throwable goes to Crashlytics, then to the handler that
 * was there before (which ends the process).
 */
public class CrashReporter {

    public static void init(Context context, Crashlytics crashlytics) {
        final Thread.UncaughtExceptionHandler previous =
                Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Crashlytics.logException(throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
