/*
 * Fetches one policy text by its type from peraturan/get_peraturan.php and shows the reply's "isi"
 * in a text view. The activity is its own request listener, and a failed request leaves the text
 * empty.
 */
package co.velsaro;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows the store's terms ("kebijakan") or privacy ("privacy") text, from the extra "tipe" or
 * from a peraturan://browser?tipe=... link.
 */
public class PeraturanActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    TextView isi_peraturan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peraturan);
        isi_peraturan = findViewById(R.id.isi_peraturan);
        // The intent extra takes priority over the link's query. When neither is given, tipe stays
        // null and post sends it as an empty value.
        String tipe = getIntent().getStringExtra("tipe");
        if (tipe == null && getIntent().getData() != null) {
            tipe = getIntent().getData().getQueryParameter("tipe");
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + "peraturan/get_peraturan.php");
        param.put("tipe", tipe);
        new HttpRequesterNew(this, param, 1, this);
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        try {
            // A reply without "isi" shows empty text. A reply that is not JSON is only logged.
            isi_peraturan.setText(new JSONObject(response).optString("isi"));
        } catch (Exception e) {
            GueUtils.logTryError(this, e);
        }
    }

    @Override
    public void onTimeOut() {
    }
}
