/*
 * Shows one transaction's payment details. onCreate sends the nomor_pembayaran extra to
 * transaksi/detail.php, and the reply's fields are written into a single TextView. Nothing is
 * drawn until the reply arrives, and a timeout leaves the view as the layout has it.
 */
package co.velsaro.AKUN.OVERRIDE;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A transaction whose payment the server takes over: shows it (extra "nomor_pembayaran") from
 * the server.
 */
public class OverrideTransaksi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_transaksi);
        // Final so the anonymous listener below can write into it when the reply comes.
        final TextView txt_info_transaksi = findViewById(R.id.txt_info_transaksi);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.endpoint) + "transaksi/detail.php");
        params.put("nomor_pembayaran", getIntent().getStringExtra("nomor_pembayaran"));
        new HttpRequesterNew(this, params, 1, new AsyncTaskCompleteListener() {
            @Override
            public void onTimeOut() {
            }

            @Override
            public void onTaskCompleted(String result, int request) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Every key is read with getString, so the reply must carry all four.
                    // total_bayar is formatted by GueUtils.getAngkaHarga, and catatan goes
                    // unlabelled on its own last line.
                    txt_info_transaksi.setText("Nomor pembayaran: " + obj.getString("nomor_pembayaran")
                            + "\nMetode: " + obj.getString("metode")
                            + "\nTotal: " + GueUtils.getAngkaHarga(obj.getString("total_bayar"))
                            + "\n" + obj.getString("catatan"));
                } catch (Exception e) {
                    // A missing key or a reply that is not JSON is logged, and the text view keeps
                    // its layout content.
                    GueUtils.logTryError(OverrideTransaksi.this, e);
                }
            }
        });
    }
}
