package ads.helper;

/**
 * Tells a keypad view whether the secret it handed over was right.
 */
public interface PasswordKeypadCallback {
    void onPasswordValid();

    void onPasswordInvalid();
}
