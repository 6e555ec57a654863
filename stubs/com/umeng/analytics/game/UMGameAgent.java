// Stand-in for the Umeng game analytics SDK (com.umeng.analytics.game.UMGameAgent), which no
// registry serves: the analytics and online-settings service. Events are written to the log. No
// online settings reach this machine, so the settings store stays empty (getConfigParams answers
// "") unless a test fills it; updateOnlineConfig hands the settings to the kept listener later, on
// the main looper, as the real service does when its request returns.
package com.umeng.analytics.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.util.HashMap;

public class UMGameAgent {

    private static final String TAG = "UMGameAgent";

    /**
     * The online settings received, key to value. Empty here; tests may put values in.
     */
    public static final HashMap<String, String> params = new HashMap<String, String>();

    private static UmengOnlineConfigureListener listener;

    public static void init(Context context) {
    }

    public static void setTraceSleepTime(boolean enable) {
    }

    public static void setSessionContinueMillis(long millis) {
    }

    public static String getConfigParams(Context context, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /**
     * Asks for the online settings; they reach the listener later on the main looper.
     */
    public static void updateOnlineConfig(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDataReceived(new JSONObject(params));
                }
            }
        });
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener configureListener) {
        listener = configureListener;
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + ": " + label);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
