/*
 * Receipt screen. It writes the payment number, method, total and note from the intent's extras
 * into one text view, with the total passed through the price formatter.
 */
package co.velsaro.KONFIRMASI;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.velsaro.GueUtils;
import co.velsaro.R;

/**
 * A transaction just made: its payment number, method, total and note, as given by the intent.
 */
public class TransaksiBaruActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_transaksi);
        // A missing extra is shown as the text "null". A missing or unparseable total counts as 0
        // in getAngkaHarga.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.txt_info_transaksi)).setText("Nomor pembayaran: " + extras.getString("nomor_pembayaran")
                + "\nMetode: " + extras.getString("metode")
                + "\nTotal: " + GueUtils.getAngkaHarga(extras.getString("total_bayar"))
                + "\n" + extras.getString("catatan"));
    }
}
