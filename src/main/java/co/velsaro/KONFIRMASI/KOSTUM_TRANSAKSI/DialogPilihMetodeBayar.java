package co.velsaro.KONFIRMASI.KOSTUM_TRANSAKSI;

/**
 * Lists the payment methods (arguments "json_metode_bayar", "id_barang"), as the shipping dialog.
 */
public class DialogPilihMetodeBayar extends DialogPilihOngkir {

    public DialogPilihMetodeBayar() {
        // The same dialog, reading "json_metode_bayar" and sending "id_metode" to
        // pilih_metode.php.
        super("json_metode_bayar", "id_metode", "pilih_metode.php");
    }
}
