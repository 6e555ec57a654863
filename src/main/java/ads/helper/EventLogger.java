package ads.helper;

/**
 * Where AdAppHelper reports its events.
 */
public interface EventLogger {

    void log(String category, String action);
}
