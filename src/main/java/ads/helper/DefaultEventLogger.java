package ads.helper;

import android.util.Log;

/**
 * Used until the app sets AdAppHelper.eventLogger: writes the events to the log.
 */
public class DefaultEventLogger implements EventLogger {

    @Override
    public void log(String category, String action) {
        Log.i("EventLogger", category + ": " + action);
    }
}
