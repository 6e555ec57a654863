package ads.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bestgo.adsplugin.ads.MyFrameLayout;
import com.bestgo.adsplugin.ads.service.D;
import com.bestgo.adsplugin.ads.service.WorkerService;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

public class AdAppHelper {

    private String tag = "AdAppHelper";

    public static long launchTime = System.currentTimeMillis();//启动时间
    public static int trackerConfigId = 1;
    public static boolean adsEnabled = true;
    public static int handlerDelayMs = 30 * 1000;
    public static int retryDelayMs = handlerDelayMs / 3 * 2;
    public static StatsReporter statsReporter;//统计上报
    public static EventLogger eventLogger;//统计上报

    public static int hourMillis = 1000 * 60 * 60;

    private boolean initialized = true;

    public static long firstEnterTime;

    public static int[] sizeCache;
    public static int[] nativeWidths;
    public static int[] nativeHeights;


    private AdManager facebookAds;//facebook 广告
    private BannerAdManager bannerAds;

    protected boolean pendingShow;
    private RecommendManager recommendAds;//列表的广告

    private AdCallback listener;

    private static AdAppHelper instance;
    private Context context;
    private SharedPreferences prefs;
    private AdConfig config;

    public static AdAppHelper getInstance(Context context) {
        if (null == instance) {
            instance = new AdAppHelper();
            instance.context = context;
        }
        return instance;
    }

    private void copyDefaultConfig() throws IOException {
        InputStream inputStream = context.getAssets().open("config.xml");
        String filePath = context.getApplicationInfo().dataDir
                + "/shared_prefs/ourdefault_game_config.xml";
        File file = new File(filePath);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream out = new FileOutputStream(filePath);
        byte[] buffer = new byte[1024];
        int readLen = inputStream.read(buffer);
        while (readLen > 0) {
            out.write(buffer, 0, readLen);
            readLen = inputStream.read(buffer);
        }
        inputStream.close();
        out.flush();
        out.close();
    }

    public void start() {
        int pid = android.os.Process.myPid();
        String myProcess = "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                myProcess = appProcess.processName;
                break;
            }
        }
        if (myProcess.equals(context.getPackageName())) {
            config = new AdConfig();
            prefs = context.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE);
            initAnalytics();
            setupAds();
            recordAliveTag(context);
            Intent intent = new Intent(context, WorkerService.class);
            context.startService(intent);
            intent = new Intent(context, D.class);
            context.startService(intent);
            ServiceScheduler.schedule(context, WorkerService.class, 60);
        }

    }

    private void recordAliveTag(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String aliveTag = preferences.getString("aliveTag", "");
        firstEnterTime = preferences.getLong("FIRST_ENTER_TIME", -1l);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT-8"));
        if (firstEnterTime == -1) {
            firstEnterTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("FIRST_ENTER_TIME", System.currentTimeMillis());
            editor.commit();
        }

        if (TextUtils.isEmpty(aliveTag)) {
            //记录存活
            try {
                PackageManager packageManager = context.getPackageManager();
                long date = packageManager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                calendar.setTimeInMillis(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            aliveTag = String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("aliveTag", aliveTag);
            editor.putInt("last_alive_hour", calendar.get(Calendar.HOUR_OF_DAY));
            editor.commit();
            getEventLogger().log("存活记录", aliveTag);
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                long date = packageManager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                calendar.setTimeInMillis(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            aliveTag = String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("aliveTag", aliveTag);
            editor.commit();
        }
    }


    public AdConfig getConfig() {
        return config;
    }

    public EventLogger getEventLogger() {
        if (null == eventLogger) {
            eventLogger = new DefaultEventLogger();
        }
        return eventLogger;
    }

    public StatsReporter getStatsReporter() {
        if (null == statsReporter) {
            statsReporter = new DefaultStatsReporter();
        }
        return statsReporter;
    }

    private void initAnalytics() {
        UMGameAgent.init(context);
        UMGameAgent.setTraceSleepTime(false);
        UMGameAgent.setSessionContinueMillis(60 * 1000l);
        if (TextUtils.isEmpty(UMGameAgent.getConfigParams(context, "admob_full_ids"))) {
            //没获取到远程参数，则有本地文件覆盖
            try {
                copyDefaultConfig();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            loadRemoteConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMGameAgent.updateOnlineConfig(context);
        UMGameAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
            @Override
            public void onDataReceived(JSONObject data) {
                try {
                    loadRemoteConfig();
                    handler.sendEmptyMessage(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadRemoteConfig() {

        //加载banner广告单元
        HashMap<String, String> databannerid = AdConfig.readMap(context, "banner_ids");
        config.banner.admobId = AdConfig.getString(databannerid, "admob", "");
        config.banner.fbId = AdConfig.getString(databannerid, "fb", "");

        //加载resume控制
        HashMap<String, String> dataresumectrl = AdConfig.readMap(context, "resume_ctrl");
        config.resume.exe = AdConfig.getInt(dataresumectrl, "exe", 0);

        //加载admob full广告单元
        HashMap<String, String> dataadmobfull = AdConfig.readMap(context, "admob_full_ids");
        config.admobFull.count = AdConfig.getInt(dataadmobfull, "count", 0);
        if (config.admobFull.count > 0) {
            config.admobFull.units = new AdConfig.AdUnit[config.admobFull.count];
        }
        for (int i = 0; i < config.admobFull.count; i++) {
            String value = AdConfig.getString(dataadmobfull, "id" + (i + 1), "");//id,placeid
            try {
                config.admobFull.units[i] = new AdConfig.AdUnit();
                config.admobFull.units[i].adId = value.split(",")[0];
                config.admobFull.units[i].placementId = value.split(",")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //加载facebook full广告单元
        HashMap<String, String> datafbfull = AdConfig.readMap(context, "fb_full_ids");
        config.fbFull.count = AdConfig.getInt(datafbfull, "count", 0);
        if (config.fbFull.count > 0) {
            config.fbFull.units = new AdConfig.AdUnit[config.fbFull.count];
        }
        for (int i = 0; i < config.fbFull.count; i++) {
            String value = AdConfig.getString(datafbfull, "id" + (i + 1), "");//id,adid
            try {
                config.fbFull.units[i] = new AdConfig.AdUnit();

                config.fbFull.units[i].adId = value.split(",")[0];
                config.fbFull.units[i].placementId = value.split(",")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //加载facebook native card广告单元
        HashMap<String, String> datafbnfull = AdConfig.readMap(context, "fbn_full_ids");
        config.fbnFull.count = AdConfig.getInt(datafbnfull, "count", 0);
        if (config.fbnFull.count > 0) {
            config.fbnFull.units = new AdConfig.AdUnit[config.fbnFull.count];
        }
        for (int i = 0; i < config.fbnFull.count; i++) {
            String value = AdConfig.getString(datafbnfull, "id" + (i + 1), "");//id,adid
            try {
                config.fbnFull.units[i] = new AdConfig.AdUnit();

                config.fbnFull.units[i].adId = value.split(",")[0];
                config.fbnFull.units[i].placementId = value.split(",")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> datafbnbanner = AdConfig.readMap(context, "fbn_banner_ids");
        config.fbnBanner.count = AdConfig.getInt(datafbnbanner, "count", 0);
        if (config.fbnBanner.count > 0) {
            config.fbnBanner.units = new AdConfig.AdUnit[config.fbnBanner.count];
        }
        for (int i = 0; i < config.fbnBanner.count; i++) {
            String value = AdConfig.getString(datafbnbanner, "id" + (i + 1), "");//id,adid
            try {
                config.fbnBanner.units[i] = new AdConfig.AdUnit();

                config.fbnBanner.units[i].adId = value.split(",")[0];
                config.fbnBanner.units[i].placementId = value.split(",")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //加载admob native广告单元
        HashMap<String, String> dataadmobnative = AdConfig.readMap(context, "admob_native_ids");
        config.admobNative.count = AdConfig.getInt(dataadmobnative, "count", 0);
        if (config.admobNative.count > 0) {
            config.admobNative.units = new AdConfig.AdUnit[config.admobNative.count];
        }
        for (int i = 0; i < config.admobNative.count; i++) {
            String value = AdConfig.getString(dataadmobnative, "id" + (i + 1), "");//id,adid
            try {
                config.admobNative.units[i] = new AdConfig.AdUnit();
                config.admobNative.units[i].adId = value.split(",")[0];
                config.admobNative.units[i].placementId = value.split(",")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //加载admob native banner 广告单元
        HashMap<String, String> dataadmobnativebanner = AdConfig.readMap(context, "admob_banner_native_ids");
        config.admobBannerNative.count = AdConfig.getInt(dataadmobnativebanner, "count", 0);
        if (config.admobBannerNative.count > 0) {
            config.admobBannerNative.units = new AdConfig.AdUnit[config.admobBannerNative.count];
        }
        for (int i = 0; i < config.admobBannerNative.count; i++) {
            String value = AdConfig.getString(dataadmobnativebanner, "id" + (i + 1), "");//id,adid
            try {
                config.admobBannerNative.units[i] = new AdConfig.AdUnit();
                config.admobBannerNative.units[i].adId = value.split(",")[0];
                config.admobBannerNative.units[i].placementId = value.split(",")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //加载facebook native广告单元
        HashMap<String, String> datafbnative = AdConfig.readMap(context, "fb_native_ids");
        config.fbNative.count = AdConfig.getInt(datafbnative, "count", 0);
        if (config.fbNative.count > 0) {
            config.fbNative.units = new AdConfig.AdUnit[config.fbNative.count];
        }
        for (int i = 0; i < config.fbNative.count; i++) {
            String value = AdConfig.getString(datafbnative, "id" + (i + 1), "");//id,adid
            try {
                config.fbNative.units[i] = new AdConfig.AdUnit();
                config.fbNative.units[i].adId = value.split(",")[0];
                config.fbNative.units[i].placementId = value.split(",")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //加载native广告尺寸
        HashMap<String, String> datanativesize = AdConfig.readMap(context, "native_size");
        int count = AdConfig.getInt(datanativesize, "count", 0);
        for (int i = 0; i < count; i++) {
            String value = AdConfig.getString(datanativesize, "id" + (i + 1), "");//width,height
            String[] splits = value.split(",");
            int width = Integer.parseInt(splits[0]);
            int height = Integer.parseInt(splits[1]);
            if (i < config.admobNative.count) {
                if (null != nativeWidths && i < nativeWidths.length) {
                    config.admobNative.units[i].width = nativeWidths[i];
                } else {
                    config.admobNative.units[i].width = width;
                }
                config.admobNative.units[i].height = height;
            }
            if (i < config.fbNative.count) {
                config.fbNative.units[i].width = width;
                config.fbNative.units[i].height = height;
            }

        }

        //加载全屏控制
        HashMap<String, String> dataFullCtrl = AdConfig.readMap(context, "ngs_ctrl");
        config.ngsCtrl.exe = AdConfig.getInt(dataFullCtrl, "exe", 1);
        config.ngsCtrl.admob = AdConfig.getInt(dataFullCtrl, "admob", 100);
        config.ngsCtrl.facebook = AdConfig.getInt(dataFullCtrl, "facebook", 100);
        config.ngsCtrl.fbn = AdConfig.getInt(dataFullCtrl, "fbn", 100);

        //加载banner控制
        HashMap<String, String> databannerctrl = AdConfig.readMap(context, "banner_ctrl");
        config.bannerCtrl.exe = AdConfig.getInt(databannerctrl, "exe", 1);
        config.bannerCtrl.admob = AdConfig.getInt(databannerctrl, "admob", 100);
        config.bannerCtrl.facebook = AdConfig.getInt(databannerctrl, "facebook", 100);
        config.bannerCtrl.fbn = AdConfig.getInt(databannerctrl, "fbn", 100);

        //加载native控制
        HashMap<String, String> datanctrl = AdConfig.readMap(context, "native_ctrl");
        config.nativeCtrl.exe = AdConfig.getInt(datanctrl, "exe", 1);
        config.nativeCtrl.admob = AdConfig.getInt(datanctrl, "admob", 100);
        config.nativeCtrl.facebook = AdConfig.getInt(datanctrl, "facebook", 100);
        config.nativeCtrl.admobEn = AdConfig.getInt(datanctrl, "admob_en", 100);

        //广告次数控制
        HashMap<String, String> datacountctrl = AdConfig.readMap(context, "ad_count_ctrl");
        config.adCountCtrl.exe = 0;
        //full
        config.adCountCtrl.fullInterval = AdConfig.getInt(datacountctrl, "full_interval", 0);
        config.adCountCtrl.fullCount = AdConfig.getInt(datacountctrl, "full_count", 1000);
        //banner
        config.adCountCtrl.bannerInterval = AdConfig.getInt(datacountctrl, "banner_interval", 0);
        config.adCountCtrl.bannerCount = AdConfig.getInt(datacountctrl, "banner_count", 1000);
        //native
        config.adCountCtrl.nativeInterval = AdConfig.getInt(datacountctrl, "native_interval", 0);
        config.adCountCtrl.nativeCount = AdConfig.getInt(datacountctrl, "native_count", 1000);

        //广告杂项控制
        HashMap<String, String> dataadctrl = AdConfig.readMap(context, "ad_ctrl");


        config.adCtrl.adDelay = AdConfig.getInt(dataadctrl, "ad_delay", 0);//延迟几秒才可以加载广告
        config.adCtrl.adSilent = AdConfig.getInt(dataadctrl, "ad_silent", 0);//首次进入后静默秒数
        config.adCtrl.adSilentNative = AdConfig.getInt(dataadctrl, "ad_silent_native", 0);


        String ngsorder = AdConfig.getString(dataadctrl, "ngsorder", "");//全屏时机控制
        parseTiming(config.adCtrl.ngsOrder, ngsorder);
        String ngsorderadmob = AdConfig.getString(dataadctrl, "ngsorder:admob", "");//admob全屏时机控制
        parseTiming(config.adCtrl.ngsOrderAdmob, ngsorderadmob);

        config.adCtrl.bannerClick = AdConfig.getInt(dataadctrl, "banner_click", 100);//banner误触率
        config.adCtrl.ngsClick = AdConfig.getInt(dataadctrl, "ngs_click", 100);//全屏误触率
        config.adCtrl.nativeClick = AdConfig.getInt(dataadctrl, "native_click", 100);//native误触率
        config.adCtrl.homeDelayTime = AdConfig.getInt(dataadctrl, "home_delay_time", 5000);//弹出广告间隔
        config.adCtrl.enableIndexNgs = AdConfig.getInt(dataadctrl, "enable_index_ngs", 1);
        config.adCtrl.maxAutoLoadCount = AdConfig.getInt(dataadctrl, "max_auto_load_count", 0);


        //fb galley 控制
        HashMap<String, String> datafbgallery = AdConfig.readMap(context, "fb_ad_gallery");
        config.fbGallery.exe = AdConfig.getInt(datafbgallery, "exe", 1);
        config.fbGallery.fbId = AdConfig.getString(datafbgallery, "fb", "");

        //列表广告填充控制
        HashMap<String, String> datarecommend = AdConfig.readMap(context, "recommend_ctrl");
        config.recommendCtrl.exe = AdConfig.getInt(datarecommend, "exe", 0);
        config.recommendCtrl.count = AdConfig.getInt(datarecommend, "count", 0);
        config.recommendCtrl.fakeClick = AdConfig.getInt(datarecommend, "fake_click", 0);
        if (config.recommendCtrl.count > 0) {
            if (null == config.recommendCtrl.items || config.recommendCtrl.count != config.recommendCtrl.items.length) {
                config.recommendCtrl.items = new AdConfig.RecommendItem[config.recommendCtrl.count];
                for (int i = 0; i < config.recommendCtrl.count; i++) {
                    config.recommendCtrl.items[i] = new AdConfig.RecommendItem();
                }
            }
        }


        for (int i = 0; i < config.recommendCtrl.count; i++) {

            String value = AdConfig.getString(datarecommend, "ad" + (i + 1), "");
            if (!TextUtils.isEmpty(value)) {
                String[] split = value.split("\\|");
                if (split.length != 8) {
                    config.recommendCtrl.items[i].enabled = false;
                    continue;
                }

                AdConfig.RecommendItem item = config.recommendCtrl.items[i];
                item.enabled = split[0].equals("1");
                item.name = split[1];
                item.icon = split[2];
                item.packageName = split[3];
                item.description = split[4];
                item.imageUrl = split[5];
                item.clickUrl = split[6];
                item.trackUrl = split[7];
            } else {
                config.recommendCtrl.items[i].enabled = false;
            }
        }

        {
            config.adCountCtrl.lastDay = prefs.getInt("last_day", 0);

            config.adCountCtrl.lastFullShowTime = prefs.getLong("last_full_show_time", 0);
            config.adCountCtrl.fullShowCount = prefs.getInt("last_full_show_count", 0);

            config.adCountCtrl.lastBannerShowTime = prefs.getLong("last_banner_show_time", 0);
            config.adCountCtrl.bannerShowCount = prefs.getInt("last_banner_show_count", 0);

            config.adCountCtrl.lastNativeShowTime = prefs.getLong("last_native_show_time", 0);
            config.adCountCtrl.nativeShowCount = prefs.getInt("last_native_show_count", 0);

            if (config.adCountCtrl.lastDay != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                SharedPreferences.Editor edit = prefs.edit();

                edit.putInt("last_day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                config.adCountCtrl.fullShowCount = 0;
                config.adCountCtrl.bannerShowCount = 0;
                config.adCountCtrl.nativeShowCount = 0;
                edit.putInt("last_full_show_count", 0);
                edit.putInt("last_banner_show_count", 0);
                edit.putInt("last_native_show_count", 0);
                edit.commit();
            }
        }


    }

    private void parseTiming(AdConfig.AdTypeConfig.AdTiming timing, String cmd) {
        String[] slices = cmd.split("\\|");
        for (int i = 0; i < slices.length; i++) {
            String s = slices[i];
            if (s.contains("before:")) {
                s = s.replace("before:", "");
                try {
                    timing.beforeCount = Integer.parseInt(s);
                } catch (Exception e) {
                }
            } else if (s.contains("adt:")) {
                s = s.replace("adt:", "");
                try {
                    timing.adtLevel = Integer.parseInt(s);
                } catch (Exception e) {
                }
            } else if (s.contains("adtype=")) {
                s = s.replace("adtype=", "");
                try {
                    timing.adType = Integer.parseInt(s);
                } catch (Exception e) {
                }
            }
        }
    }


    private ArrayList<Integer> sortedCtrlValues = new ArrayList<>();

    private void setupAds() {

        if (null == bannerLayout) {
            bannerLayout = new MyFrameLayout(context);
        }
        if (null == interstitialLayout) {
            interstitialLayout = new MyFrameLayout(context);
        }
        if (null == nativeLayouts) {
            int count = Math.max(config.admobNative.count, config.fbNative.count);
            nativeLayouts = new MyFrameLayout[count];
            for (int i = 0; i < count; i++) {
                nativeLayouts[i] = new MyFrameLayout(context);
            }
        }

        if (null == bannerAds) {
            boolean enableBanner = config.bannerCtrl.exe == 1 && config.bannerCtrl.admob > 0;
            boolean enableNative = config.nativeCtrl.exe == 1 && config.nativeCtrl.admob > 0;
            boolean enableNativeEn = config.nativeCtrl.exe == 1 && config.nativeCtrl.admobEn > 0;
            boolean enableNgs = config.ngsCtrl.exe == 1 && config.ngsCtrl.admob > 0;

            bannerAds = new BannerAdManager(context);

            bannerAds.setBannerEnabled(enableBanner);
            bannerAds.setNativeEnabled(enableNative);
            bannerAds.setNativeListEnabled(enableNativeEn);
            bannerAds.setInterstitialEnabled(enableNgs);

        } else {
            boolean enableBanner = config.bannerCtrl.exe == 1 && config.bannerCtrl.admob > 0;
            boolean enableNative = config.nativeCtrl.exe == 1 && config.nativeCtrl.admob > 0;
            boolean enableNativeEn = config.nativeCtrl.exe == 1 && config.nativeCtrl.admobEn > 0;
            boolean enableNgs = config.ngsCtrl.exe == 1 && config.ngsCtrl.admob > 0;

            bannerAds.setBannerEnabled(enableBanner);
            bannerAds.setNativeEnabled(enableNative);
            bannerAds.setNativeListEnabled(enableNativeEn);
            bannerAds.setInterstitialEnabled(enableNgs);
            bannerAds.refreshSlots();
        }


        if (null == facebookAds) {
            boolean enableBanner = config.bannerCtrl.exe == 1 && config.bannerCtrl.facebook > 0;
            boolean enableNative = config.nativeCtrl.exe == 1 && config.nativeCtrl.facebook > 0;
            boolean enableNgs = config.ngsCtrl.exe == 1 && config.ngsCtrl.facebook > 0;
            boolean enableNativeCard = config.ngsCtrl.exe == 1 && config.ngsCtrl.fbn > 0;
            boolean enableList = config.bannerCtrl.exe == 1 && config.bannerCtrl.fbn > 0;
            facebookAds = new AdManager(context);

            facebookAds.setBannerEnabled(enableBanner);
            facebookAds.setNativeEnabled(enableNative);
            facebookAds.setInterstitialEnabled(enableNgs);
            facebookAds.setNativeCardEnabled(enableNativeCard);
            facebookAds.setNativeListEnabled(enableList);

        } else {
            boolean enableBanner = config.bannerCtrl.exe == 1 && config.bannerCtrl.facebook > 0;
            boolean enableNative = config.nativeCtrl.exe == 1 && config.nativeCtrl.facebook > 0;
            boolean enableNgs = config.ngsCtrl.exe == 1 && config.ngsCtrl.facebook > 0;
            boolean enableNativeCard = config.ngsCtrl.exe == 1 && config.ngsCtrl.fbn > 0;
            boolean enableList = config.bannerCtrl.exe == 1 && config.bannerCtrl.fbn > 0;

            facebookAds.setBannerEnabled(enableBanner);
            facebookAds.setNativeEnabled(enableNative);
            facebookAds.setInterstitialEnabled(enableNgs);
            facebookAds.setNativeCardEnabled(enableNativeCard);
            facebookAds.setNativeListEnabled(enableList);

            facebookAds.refresh();
        }


        if (null == interstitialAds) {
            interstitialAds = new InterstitialAdManager(context);
        }
        interstitialAds.refresh();
        interstitialAds.setListener(adListener);

        bannerAds.setListener(adListener);

        facebookAds.setListener(adListener);

        if (null == recommendAds) {
            recommendAds = new RecommendManager();
            recommendAds.init(context);
        }

        sortedCtrlValues.clear();
        sortedCtrlValues.add(config.nativeCtrl.admob);
        sortedCtrlValues.add(config.nativeCtrl.facebook);
        sortedCtrlValues.add(config.nativeCtrl.admobEn);

        Collections.sort(sortedCtrlValues);
    }


    public AdCallback getAdListener() {
        return adListener;
    }

    private void showAd(int adtLevel) {

        int sum = config.ngsCtrl.facebook + config.ngsCtrl.admob + config.ngsCtrl.fbn;
        if (sum < 100) {
            sum = 100;
        }
        Random random = new Random();
        int rand = random.nextInt(sum);
        if (rand >= config.ngsCtrl.facebook + config.ngsCtrl.admob) {//按概率给fb native card,但是没有缓存，则给facebook插屏，无插屏则给admob插屏
            if (adtLevel == -1 ? facebookAds.hasReadyNativeCard() : facebookAds.isNativeCardReady(adtLevel)) {
                if (adtLevel == -1) {
                    facebookAds.showNativeCardIfReady();
                } else {
                    facebookAds.showNativeCard(adtLevel);
                }
                int showCount = prefs.getInt("fbn_show_count", 0);
                prefs.edit().putInt("fbn_show_count", showCount + 1).apply();
                return;
            }
        }
        if (rand > config.ngsCtrl.admob && rand <= sum - config.ngsCtrl.admob - config.ngsCtrl.fbn) {
            if (adtLevel == -1 ? facebookAds.hasReadyInterstitial() : facebookAds.isInterstitialReady(adtLevel)) {
                if (adtLevel == -1) {
                    facebookAds.showInterstitialIfReady();
                } else {
                    facebookAds.showInterstitial(adtLevel);
                }
                int showCount = prefs.getInt("facebook_show_count", 0);
                prefs.edit().putInt("facebook_show_count", showCount + 1).apply();
                return;
            }
        }

        //链式优先级
        if (adtLevel == -1 ? facebookAds.hasReadyInterstitial() : facebookAds.isInterstitialReady(adtLevel)) {
            if (adtLevel == -1) {
                facebookAds.showInterstitialIfReady();
            } else {
                facebookAds.showInterstitial(adtLevel);
            }
            int showCount = prefs.getInt("facebook_show_count", 0);
            prefs.edit().putInt("facebook_show_count", showCount + 1).apply();
        } else if (adtLevel == -1 ? facebookAds.hasReadyNativeCard() : facebookAds.isNativeCardReady(adtLevel)) {

            if (adtLevel == -1) {
                facebookAds.showNativeCardIfReady();
            } else {
                facebookAds.showNativeCard(adtLevel);
            }
            int showCount = prefs.getInt("fbn_show_count", 0);
            prefs.edit().putInt("fbn_show_count", showCount + 1).apply();
        } else if (adtLevel == -1 ? bannerAds.hasReadyInterstitial() : bannerAds.isInterstitialReady(adtLevel)) {
            if (adtLevel == -1) {
                bannerAds.showInterstitialIfReady();
            } else {
                bannerAds.showInterstitial(adtLevel);
            }
            int showCount = prefs.getInt("admob_show_count", 0);
            prefs.edit().putInt("admob_show_count", showCount + 1).apply();
        } else {
            if (recommendAds.isReady()) {
                recommendAds.show();
            }
            if (adtLevel == -1) {
                loadFullscreen();
            } else {
                loadFullscreenAt(adtLevel);
            }
        }


    }

    private AdCallback adListener = new AdCallback() {
        @Override
        public void onAdLoaded(AdEvent event, int adtLevel) {
            switch (event.getType()) {

                default:
                    if (null != listener) {
                        listener.onAdLoaded(event, adtLevel);
                    }
            }
        }

        @Override
        public void onAdFailed(AdEvent event, int adtLevel) {
            switch (event.getType()) {
                default:
                    if (null != listener) {
                        listener.onAdFailed(event, adtLevel);
                    }
            }
        }

        @Override
        public void onAdClosed(AdEvent event, int adtLevel) {
            switch (event.getType()) {
                case 4:
                case 7:
                case 8:
                    getInstance(context).pendingShow = false;
                    break;
                default:
            }
            if (null != listener) {
                listener.onAdClosed(event, adtLevel);
            }
        }

        @Override
        public void onAdImpression(AdEvent event, int adtLevel) {
            if (null != listener) {
                listener.onAdImpression(event, adtLevel);
            }
        }
    };
    private InterstitialAdManager interstitialAds;

    private MyFrameLayout bannerLayout;
    private MyFrameLayout interstitialLayout;
    private MyFrameLayout[] nativeLayouts;

    public void refreshBanners() {
        if (0 >= config.adCtrl.adSilentNative || (System.currentTimeMillis() - firstEnterTime) / 1000 >= config.adCtrl.adSilentNative) {
            bannerAds.loadBanner();
            facebookAds.loadBanner();
            facebookAds.loadNativeListAds();
        }
    }

    public void refreshNatives() {

        if (0 >= config.adCtrl.adSilentNative || (System.currentTimeMillis() - firstEnterTime) / 1000 >= config.adCtrl.adSilentNative) {
            bannerAds.loadNativeAds();
            bannerAds.loadNativeListAds();
            facebookAds.loadNativeAds();
        }

    }

    public void loadFullscreen() {
        if (0 >= config.adCtrl.adSilent || (System.currentTimeMillis() - firstEnterTime) / 1000 >= config.adCtrl.adSilent) {
            bannerAds.loadInterstitials();
            facebookAds.loadInterstitials();
            facebookAds.loadNativeCardAds();
            recommendAds.refresh();
        }
    }

    public void loadFullscreenAt(int adtLevel) {
        if (0 >= config.adCtrl.adSilent || (System.currentTimeMillis() - firstEnterTime) / 1000 >= config.adCtrl.adSilent) {
            bannerAds.loadInterstitial(adtLevel);
            facebookAds.loadInterstitial(adtLevel);
            facebookAds.loadNativeCardAd(adtLevel);
            recommendAds.refresh();
        }


    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                //更新广告位,在这里主要更新配置信息
                try {
                    setupAds();
                } catch (Exception e) {

                }


            } else if (1001 == msg.what) {
                showAd(-1);
            } else if (1002 == msg.what) {
                int level = (int) msg.obj;
                showAd(level);
            }
        }
    };


}
