// Stand-in for the house-ad (recommended apps) network, which no registry serves and which cannot
// fetch an ad here: nothing is ever ready, so nothing is shown; refreshes are counted.
package ads.helper;

import android.content.Context;

public class RecommendManager {

    int loads;

    public void init(Context context) {
    }

    public void refresh() {
        loads++;
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
