/*
 * Shows one bulk order. On create it posts the order's uuid to transaksi/bulk/detail.php, then
 * writes the reply's uuid, name, formatted total and bulk status into the info text view. A failed
 * request or a bad reply leaves the view as the layout set it.
 */
package co.velsaro.KONFIRMASI.BULK;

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
 * A bulk order (extra "uuid") as the server has it.
 */
public class BulkTransaksiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_transaksi);
        final TextView txt_info_transaksi = findViewById(R.id.txt_info_transaksi);
        HashMap<String, String> params = new HashMap<>();
        // HttpRequesterNew takes this entry out as the target and does not send it as a field.
        params.put("url", getString(R.string.endpoint) + "transaksi/bulk/detail.php");
        params.put("uuid", getIntent().getStringExtra("uuid"));
        new HttpRequesterNew(this, params, 1, new AsyncTaskCompleteListener() {
            @Override
            public void onTimeOut() {
            }

            @Override
            public void onTaskCompleted(String result, int request) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Each getString throws when its key is missing, so one absent field means
                    // nothing is shown and the error is only logged. A total of "150000" shows as
                    // "Rp150.000".
                    txt_info_transaksi.setText("Transaksi massal " + obj.getString("uuid")
                            + "\n" + obj.getString("nama")
                            + "\nTotal: " + GueUtils.getAngkaHarga(obj.getString("total_bayar"))
                            + "\n" + obj.getString("status_bulk"));
                } catch (Exception e) {
                    GueUtils.logTryError(BulkTransaksiActivity.this, e);
                }
            }
        });
    }
}
