package ads.helper;

/**
 * The statistics reporter used when none is set.
 */
public class DefaultStatsReporter extends StatsReporter {
}
