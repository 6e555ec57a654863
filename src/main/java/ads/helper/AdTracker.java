package ads.helper;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

/**
 * Sends the ad events to the analytics service; AdAppHelper logs through it too.
 */
public class AdTracker implements EventLogger {

    private final Context context;

    private AdTracker(Context context) {
        this.context = context;
    }

    /**
     * A wrapper over the application context; it keeps no other state.
     */
    public static AdTracker getInstance(Context context) {
        return new AdTracker(context.getApplicationContext());
    }

    public void trackEvent(String category, String action) {
        UMGameAgent.onEvent(context, category, action);
    }

    @Override
    public void log(String category, String action) {
        trackEvent(category, action);
    }
}
