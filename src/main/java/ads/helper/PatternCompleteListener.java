package ads.helper;

/**
 * The screen that sets a password: it gets each finished entry and is told when an entry ends.
 */
public interface PatternCompleteListener {
    void onPatternComplete(String pass);

    void onPasswordStateChanged();
}
