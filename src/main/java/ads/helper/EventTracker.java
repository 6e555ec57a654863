package ads.helper;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

/**
 * Sends the screens' events and page views to the analytics service.
 */
public class EventTracker {

    private final Context context;

    private EventTracker(Context context) {
        this.context = context;
    }

    /**
     * A wrapper over the application context; it keeps no other state.
     */
    public static EventTracker getInstance(Context context) {
        return new EventTracker(context.getApplicationContext());
    }

    public void trackEvent(String category, String action) {
        UMGameAgent.onEvent(context, category, action);
    }

    public void sendEvent(String category, String action) {
        UMGameAgent.onEvent(context, category, action);
    }

    /**
     * The label is sent with the action, e.g. "成功-数字密码".
     */
    public void sendEvent(String category, String action, String label) {
        UMGameAgent.onEvent(context, category, action + "-" + label);
    }

    public void sendScreenView(String screenName) {
        UMGameAgent.onEvent(context, "screen", screenName);
    }

    public void trackPage(String pageName) {
        UMGameAgent.onEvent(context, "page", pageName);
    }
}
