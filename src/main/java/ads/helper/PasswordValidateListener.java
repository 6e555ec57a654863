package ads.helper;

/**
 * Receives the secret a keypad view collected, to check or store it.
 */
public interface PasswordValidateListener {
    void validatePassword(String password);
}
