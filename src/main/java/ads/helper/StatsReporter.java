package ads.helper;

import android.content.Context;

/**
 * The statistics reporter AdAppHelper holds.
 */
public abstract class StatsReporter {

    public static StatsReporter create(Context context) {
        return new DefaultStatsReporter();
    }
}
