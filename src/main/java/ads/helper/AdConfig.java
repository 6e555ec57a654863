package ads.helper;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The ad settings, filled by AdAppHelper.loadRemoteConfig. Each setting is a JSON object of
 * strings stored under a key, read from the online settings or else from the default preferences
 * file copied from assets/config.xml.
 */
public class AdConfig {

    /**
     * Default settings, the preferences file AdAppHelper copies assets/config.xml to.
     */
    public static final String DEFAULT_PREFS = "ourdefault_game_config";

    public BannerIds banner = new BannerIds();
    public ResumeCtrl resume = new ResumeCtrl();

    public AdTypeConfig admobFull = new AdTypeConfig();
    public AdTypeConfig fbFull = new AdTypeConfig();
    public AdTypeConfig fbnFull = new AdTypeConfig();
    public AdTypeConfig fbnBanner = new AdTypeConfig();
    public AdTypeConfig admobNative = new AdTypeConfig();
    public AdTypeConfig admobBannerNative = new AdTypeConfig();
    public AdTypeConfig fbNative = new AdTypeConfig();

    public NetworkCtrl ngsCtrl = new NetworkCtrl();
    public NetworkCtrl bannerCtrl = new NetworkCtrl();
    public NetworkCtrl nativeCtrl = new NetworkCtrl();

    public AdCountCtrl adCountCtrl = new AdCountCtrl();
    public AdCtrl adCtrl = new AdCtrl();
    public Gallery fbGallery = new Gallery();
    public RecommendCtrl recommendCtrl = new RecommendCtrl();

    /**
     * One ad unit: "id,placement" in the settings; width and height for native units.
     */
    public static class AdUnit {
        public String adId;
        public String placementId;
        public int width;
        public int height;
    }

    /**
     * The units of one ad type, "count" of them.
     */
    public static class AdTypeConfig {
        public int count;
        public AdUnit[] units;

        /**
         * When a fullscreen ad may show: "before:N|adt:N|adtype=N".
         */
        public static class AdTiming {
            public int beforeCount;
            public int adtLevel;
            public int adType;
        }
    }

    /**
     * One app promoted in a list, "enabled|name|icon|package|description|image|click|track".
     */
    public static class RecommendItem {
        public boolean enabled;
        public String name;
        public String icon;
        public String packageName;
        public String description;
        public String imageUrl;
        public String clickUrl;
        public String trackUrl;
    }

    public static class BannerIds {
        public String admobId;
        public String fbId;
    }

    public static class ResumeCtrl {
        public int exe;
    }

    /**
     * Whether an ad kind runs (exe 1) and each network's share of it.
     */
    public static class NetworkCtrl {
        public int exe;
        public int admob;
        public int facebook;
        public int fbn;
        public int admobEn;
    }

    /**
     * Daily limits and intervals per ad kind, with the counts shown so far.
     */
    public static class AdCountCtrl {
        public int exe;
        public int lastDay;
        public int fullInterval;
        public int fullCount;
        public long lastFullShowTime;
        public int fullShowCount;
        public int bannerInterval;
        public int bannerCount;
        public long lastBannerShowTime;
        public int bannerShowCount;
        public int nativeInterval;
        public int nativeCount;
        public long lastNativeShowTime;
        public int nativeShowCount;
    }

    /**
     * Other ad settings; adSilent and adSilentNative are the seconds after the first start in
     * which no fullscreen or banner/native ads load.
     */
    public static class AdCtrl {
        public int adDelay;
        public int adSilent;
        public int adSilentNative;
        public AdTypeConfig.AdTiming ngsOrder = new AdTypeConfig.AdTiming();
        public AdTypeConfig.AdTiming ngsOrderAdmob = new AdTypeConfig.AdTiming();
        public int bannerClick;
        public int ngsClick;
        public int nativeClick;
        public int homeDelayTime;
        public int enableIndexNgs;
        public int maxAutoLoadCount;
    }

    public static class Gallery {
        public int exe;
        public String fbId;
    }

    public static class RecommendCtrl {
        public int exe;
        public int count;
        public int fakeClick;
        public RecommendItem[] items;
    }

    /**
     * Reads the setting under key, the online value first, else the default preferences file's.
     * An empty or malformed value gives an empty map.
     */
    public static HashMap<String, String> readMap(Context context, String key) {
        String value = UMGameAgent.getConfigParams(context, key);
        if (TextUtils.isEmpty(value)) {
            value = context.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE)
                    .getString(key, "");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(value);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, json.getString(name));
            }
        } catch (JSONException e) {
            // Left empty: the callers fall back to their defaults.
        }
        return map;
    }

    public static String getString(HashMap<String, String> map, String key, String def) {
        String value = map.get(key);
        return value == null ? def : value;
    }

    /**
     * The value as a number, or def when it is missing or not a number.
     */
    public static int getInt(HashMap<String, String> map, String key, int def) {
        try {
            return Integer.parseInt(map.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
