// Stand-in for the Facebook side of the ad networks (banner, native, native card and
// interstitial ads), which no registry serves and which cannot reach an ad here: nothing is ever
// ready, so nothing is shown. The switches and the listener are kept, and the loads asked for are
// counted.
package ads.helper;

import android.content.Context;

public class AdManager {

    boolean bannerEnabled;
    boolean nativeEnabled;
    boolean interstitialEnabled;
    boolean nativeCardEnabled;
    boolean nativeListEnabled;
    AdCallback listener;
    /**
     * Loads asked for (refreshes included).
     */
    int loads;

    public AdManager(Context context) {
    }

    public void setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
    }

    public void setNativeEnabled(boolean enabled) {
        nativeEnabled = enabled;
    }

    public void setInterstitialEnabled(boolean enabled) {
        interstitialEnabled = enabled;
    }

    public void setNativeCardEnabled(boolean enabled) {
        nativeCardEnabled = enabled;
    }

    public void setNativeListEnabled(boolean enabled) {
        nativeListEnabled = enabled;
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public void refresh() {
        loads++;
    }

    public void loadBanner() {
        loads++;
    }

    public void loadNativeAds() {
        loads++;
    }

    public void loadNativeListAds() {
        loads++;
    }

    public void loadInterstitials() {
        loads++;
    }

    public void loadInterstitial(int adtLevel) {
        loads++;
    }

    public void loadNativeCardAds() {
        loads++;
    }

    public void loadNativeCardAd(int adtLevel) {
        loads++;
    }

    public boolean hasReadyInterstitial() {
        return false;
    }

    public boolean isInterstitialReady(int adtLevel) {
        return false;
    }

    public void showInterstitialIfReady() {
    }

    public void showInterstitial(int adtLevel) {
    }

    public boolean hasReadyNativeCard() {
        return false;
    }

    public boolean isNativeCardReady(int adtLevel) {
        return false;
    }

    public void showNativeCardIfReady() {
    }

    public void showNativeCard(int adtLevel) {
    }
}
