package co.velsaro.AUTH;

/**
 * Told how a verification went: the phone code was sent, or the check ended with its key.
 */
public interface onVerifyFirebaseStateChange {

    void onPhoneCodeSent();

    /**
     * isSuccess gives the outcome. key is passed along with it.
     */
    void onVerifyCompleted(boolean isSuccess, String key);
}
