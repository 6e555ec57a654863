package ads.helper;

/**
 * Callbacks of the ad networks; adtLevel is the placement level the ad was asked for (-1 for
 * none).
 */
public interface AdCallback {

    void onAdLoaded(AdEvent event, int adtLevel);

    void onAdFailed(AdEvent event, int adtLevel);

    void onAdClosed(AdEvent event, int adtLevel);

    void onAdImpression(AdEvent event, int adtLevel);
}
