package ads.helper;

/**
 * A pattern input that hands the drawn pattern to a PasswordValidateListener.
 */
public interface PatternLockView {
    void setOnValidatePasswordListener(PasswordValidateListener listener);

    void setInStealthMode(boolean inStealthMode);

    void setTactileFeedbackEnabled(boolean enabled);
}
