// Stand-in for the extra interstitial ad network, which no registry serves and which cannot reach
// an ad here: it keeps the listener.
package ads.helper;

import android.content.Context;

public class InterstitialAdManager {

    AdCallback listener;

    public InterstitialAdManager(Context context) {
    }

    public void refresh() {
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }
}
