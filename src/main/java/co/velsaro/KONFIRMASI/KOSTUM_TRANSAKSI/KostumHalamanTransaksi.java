package co.velsaro.KONFIRMASI.KOSTUM_TRANSAKSI;

import androidx.appcompat.app.AppCompatActivity;

public class KostumHalamanTransaksi extends AppCompatActivity {

    public boolean getIsBulk() {
        return false;
    }

    public String getIdBarang() {
        return getIntent().getStringExtra("id_barang");
    }

    public void getDataTransaksi(boolean ulang) {
    }

    public String getListOngkirKeranjang(String id_keranjang) {
        return null;
    }

    public String getListDaftarMetode() {
        return null;
    }

    public boolean getBooleanFromKey(String key) {
        return false;
    }

    public String getStringFromKey(String key) {
        return null;
    }

    public String getAmount_topup() {
        return getIntent().getStringExtra("amount_topup");
    }
}
