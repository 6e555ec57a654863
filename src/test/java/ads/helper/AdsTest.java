package ads.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.brivanix.photo.vault.five.R;
import com.brivanix.photo.vault.photovault.activity.PhotoVaultActivity;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The application has started a helper already: each test starts its own after setting
        // its values.
        Field instance = AdAppHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        UMGameAgent.params.clear();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void putDefault(String key, String json) {
        app.getSharedPreferences("ourdefault_game_config", 0).edit().putString(key, json).commit();
    }

    /** Online values win over the default file; an online update reaches setupAds again. */
    @Test
    public void startReadsSettingsAndAppliesOnlineUpdate() throws Exception {
        putDefault("admob_full_ids", "{\"count\":\"1\",\"id1\":\"default-full,p0\"}");
        putDefault("recommend_ctrl", "{\"exe\":\"1\",\"count\":\"2\","
                + "\"ad1\":\"1|Lock|icon.png|com.example.lock|Locks apps|img.png|click|track\","
                + "\"ad2\":\"1|Broken|icon.png\"}");
        UMGameAgent.params.put("admob_full_ids", "{\"count\":\"2\","
                + "\"id1\":\"test-full-1,placement1\",\"id2\":\"test-full-2,placement2\"}");
        AdAppHelper helper = AdAppHelper.getInstance(app);
        helper.start();

        AdConfig config = helper.getConfig();
        assertEquals(2, config.admobFull.count);
        assertEquals("test-full-2", config.admobFull.units[1].adId);
        assertEquals("placement2", config.admobFull.units[1].placementId);
        AdConfig.RecommendItem item = config.recommendCtrl.items[0];
        assertTrue(item.enabled);
        assertEquals("Lock", item.name);
        assertEquals("com.example.lock", item.packageName);
        assertEquals("track", item.trackUrl);
        assertFalse(config.recommendCtrl.items[1].enabled);

        BannerAdManager admob = (BannerAdManager) field(helper, "bannerAds");
        assertTrue(admob.bannerEnabled);
        UMGameAgent.params.put("banner_ctrl", "{\"exe\":\"0\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, config.bannerCtrl.exe);
        assertFalse(admob.bannerEnabled);
    }

    /** Each ad call loads from the networks once its silent period after the first start ends. */
    @Test
    public void adCallsReachNetworksAfterSilentPeriods() throws Exception {
        putDefault("ad_ctrl", "{\"ad_silent\":\"60\",\"ad_silent_native\":\"30\"}");
        AdAppHelper helper = AdAppHelper.getInstance(app);
        helper.start();
        BannerAdManager admob = (BannerAdManager) field(helper, "bannerAds");
        AdManager facebook = (AdManager) field(helper, "facebookAds");
        RecommendManager recommend = (RecommendManager) field(helper, "recommendAds");

        helper.refreshBanners();
        helper.refreshNatives();
        helper.loadFullscreen();
        helper.loadFullscreenAt(2);
        assertEquals(0, admob.loads + facebook.loads + recommend.loads);

        // 40 s after the first start: banners and natives (30 s) load, fullscreen ads (60 s) wait.
        AdAppHelper.firstEnterTime = System.currentTimeMillis() - 40 * 1000;
        helper.refreshBanners();
        assertEquals(1, admob.loads);
        assertEquals(2, facebook.loads);
        helper.refreshNatives();
        helper.loadFullscreen();
        assertEquals(3, admob.loads);
        assertEquals(3, facebook.loads);

        AdAppHelper.firstEnterTime = System.currentTimeMillis() - 70 * 1000;
        helper.loadFullscreen();
        helper.loadFullscreenAt(2);
        assertEquals(5, admob.loads);
        assertEquals(7, facebook.loads);
        assertEquals(2, recommend.loads);
    }

    private static PhotoVaultActivity openMainScreen() {
        return Robolectric.buildActivity(PhotoVaultActivity.class).setup().get();
    }

    private static MenuItem adItem(PhotoVaultActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_ad);
    }

    @Test
    public void adItemShakesAndOpensAppLockStorePage() {
        PhotoVaultActivity activity = openMainScreen();
        MenuItem item = adItem(activity);
        assertTrue(item.isVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View shaking = item.getActionView();
        assertNotNull(shaking.getAnimation());

        shaking.performClick();
        assertNull(item.getActionView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_ad_install).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.best.applock", intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adItemHiddenWhenAppLockInstalled() {
        PackageInfo appLock = new PackageInfo();
        appLock.packageName = "com.best.applock";
        shadowOf(app.getPackageManager()).installPackage(appLock);
        PhotoVaultActivity activity = openMainScreen();
        assertFalse(adItem(activity).isVisible());
    }

    @Test
    public void screenEventsReachAnalytics() {
        PhotoVaultActivity activity = openMainScreen();
        activity.findViewById(R.id.iv_close_ad_display).performClick();
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("UMGameAgent")) {
            events.add(log.msg);
        }
        assertTrue(events.contains("InApp: Openapp"));
        assertTrue(events.contains("page: PhotoVaultActivity"));
        assertTrue(events.contains("广告展示器: 关闭"));
    }

    @Test
    public void trimMemoryTrimsAndLowMemoryEmptiesThumbnailCache() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String path = photo.getPath();
        MemoryManager memory = MemoryManager.getInstance(app);
        Bitmap thumbnail = memory.loadThumbnail(path);
        assertNotNull(thumbnail);

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertSame(thumbnail, memory.loadThumbnail(path));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        Bitmap decodedAgain = memory.loadThumbnail(path);
        assertNotSame(thumbnail, decodedAgain);
        app.onLowMemory();
        assertNotSame(decodedAgain, memory.loadThumbnail(path));
    }
}
