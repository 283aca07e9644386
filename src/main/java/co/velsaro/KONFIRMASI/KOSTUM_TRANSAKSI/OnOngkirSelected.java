package co.velsaro.KONFIRMASI.KOSTUM_TRANSAKSI;

/**
 * Told whether a choice was picked in a choice dialog of the transaction page.
 */
public interface OnOngkirSelected {

    /**
     * True after the server accepted the pick; false when the dialog was cancelled.
     */
    void OnOngkirSelected(boolean isSelected);
}
