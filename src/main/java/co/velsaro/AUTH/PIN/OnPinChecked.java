/*
 * Callback a PIN dialog invokes with a boolean validity result.
 */
package co.velsaro.AUTH.PIN;

public interface OnPinChecked {
    void isPinValid(boolean isPinValid);
}
