/*
 * Order screen built from HTML the server sends. getDataTransaksi posts the item id, and the bulk
 * flag if set, to halaman.php. It keeps the reply's "data" object and loads its "html" into the
 * WebView, whose WebClientTransaksiKostum reads back through the public getters. The data getters
 * answer from dataTransaksi, so before the first reply they see an empty object, while the item
 * id, bulk flag and top-up amount come from the intent. A RESULT_OK for request code 400 reloads
 * the page.
 */
package co.velsaro.KONFIRMASI.KOSTUM_TRANSAKSI;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The order page of one item (extra "id_barang"; "is_bulk" for a bulk order, "amount_topup" for
 * the postpaid inquiry): the server builds its HTML and the data the page's links need.
 */
public class KostumHalamanTransaksi extends AppCompatActivity {

    WebView web_html;
    /**
     * Starts empty and is replaced as a whole on each "ok" reply.
     */
    JSONObject dataTransaksi = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_html);
        web_html = findViewById(R.id.web_html);
        web_html.setWebViewClient(new WebClientTransaksiKostum(this));
        // The first load runs without the progress dialog; only reloads show it.
        getDataTransaksi(false);
    }

    public boolean getIsBulk() {
        return getIntent().getBooleanExtra("is_bulk", false);
    }

    public String getIdBarang() {
        return getIntent().getStringExtra("id_barang");
    }

    /**
     * Fetches the order page and its data; a reload (ulang) shows the progress dialog.
     */
    public void getDataTransaksi(boolean ulang) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.endpoint) + "transaksi/kostum_transaksi/halaman.php");
        params.put("id_barang", getIdBarang());
        if (getIsBulk()) {
            params.put("is_bulk", "1");
        }
        new HttpRequesterNew(this, params, 1, new AsyncTaskCompleteListener() {
            @Override
            public void onTimeOut() {
                Toasty.error(KostumHalamanTransaksi.this, "Gagal memuat pesanan", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onTaskCompleted(String result, int request) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A reply whose status is not "ok" counts as a failure: a toast, then the
                    // screen closes.
                    if (obj.optString("status").equals("ok")) {
                        dataTransaksi = obj.getJSONObject("data");
                        // The endpoint is the base URL, so relative links and resources in the
                        // HTML resolve against the server.
                        web_html.loadDataWithBaseURL(getString(R.string.endpoint), obj.optString("html"), "text/html", "UTF-8", null);
                    } else {
                        onTimeOut();
                    }
                } catch (Exception e) {
                    // A parse error is only logged, and the page keeps its current content.
                    GueUtils.logTryError(KostumHalamanTransaksi.this, e);
                }
            }
        });
        // It is safe to show the dialog after the request starts, because the reply is posted to
        // this same main thread and cannot be handled before this method returns.
        if (ulang) {
            GueUtils.showSimpleProgressDialog(this);
        }
    }

    /** The shipping choices of one cart row, as JSON. */
    public String getListOngkirKeranjang(String id_keranjang) {
        // Choices are keyed by cart id. The result is null when that row has no list.
        JSONArray ongkir = dataTransaksi.optJSONObject("ongkir").optJSONArray(id_keranjang);
        return ongkir == null ? null : ongkir.toString();
    }

    /** The payment methods as JSON, or null when there are none. */
    public String getListDaftarMetode() {
        JSONArray metode = dataTransaksi.optJSONArray("metode_bayar");
        return metode == null ? null : metode.toString();
    }

    public boolean getBooleanFromKey(String key) {
        return dataTransaksi.optBoolean(key);
    }

    public String getStringFromKey(String key) {
        // Uses a null default, so a missing key gives null instead of "".
        return dataTransaksi.optString(key, null);
    }

    public String getAmount_topup() {
        return getIntent().getStringExtra("amount_topup");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK triggers a reload that shows the progress dialog.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            getDataTransaksi(true);
        }
    }
}
