package ads.helper;

/**
 * A PIN keypad that hands the entered digits to a PasswordValidateListener and is told the result.
 */
public interface NumericKeypadView extends PasswordKeypadCallback {
    void setOnValidatePasswordListener(PasswordValidateListener listener);

    void setInStealthMode(boolean inStealthMode);

    void setTactileFeedbackEnabled(boolean enabled);
}
