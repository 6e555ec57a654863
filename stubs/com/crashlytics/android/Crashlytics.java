// Stand-in for the Crashlytics crash-reporting SDK (com.crashlytics.android), which no registry
// serves in the old form the app calls: keeps the constructor and logException, which writes the
// throwable to the log instead of sending it.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    /**
     * Records a caught or uncaught throwable.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
