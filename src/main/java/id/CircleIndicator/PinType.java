package id.CircleIndicator;

/**
 * What the PIN dialog is asked for: a new PIN, a change of PIN, a PIN that confirms a payment or a
 * delete, or a PIN that unlocks the login.
 */
public enum PinType {
    /**
     * CONFIRM_PAYMENT serves both payment and delete confirmation; there is no separate delete
     * value.
     */
    SET_NEW, RESET_PIN, CONFIRM_PAYMENT, UNLOCK
}
