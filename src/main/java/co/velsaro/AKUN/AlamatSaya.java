/*
 * Lists the user's saved addresses and lets a tap choose one of them. onCreate sets up the click
 * handler and then fetches daftar_alamat.php. The reply's "data" array replaces daftarAlamat and
 * becomes one text row per entry, in the same order, so a row's position is also its index in the
 * array. pilihAlamat posts the tapped id_alamat to pilih_alamat.php and, when the reply passes the
 * status check, closes the screen with RESULT_OK.
 */
package co.velsaro.AKUN;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
 * The user's addresses from the server; picking one makes it the address of the orders and
 * returns (extra "dari" = "konfirmasi": the order page reloads).
 */
public class AlamatSaya extends AppCompatActivity {

    ListView list_alamat;
    /**
     * Starts empty and is replaced whole by the reply's data array; the click handler reads it by
     * row position, so its order must stay the same as the adapter rows.
     */
    JSONArray daftarAlamat = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alamat_saya);
        list_alamat = findViewById(R.id.list_alamat);
        list_alamat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position can index daftarAlamat directly because each adapter row was built
                // from the entry at the same index.
                pilihAlamat(daftarAlamat.optJSONObject(position).optString("id_alamat"));
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.endpoint) + "akun/alamat/daftar_alamat.php");
        new HttpRequesterNew(this, params, 1, new AsyncTaskCompleteListener() {
            // A timed-out list request shows nothing, and the list stays without an adapter.
            @Override
            public void onTimeOut() {
            }

            @Override
            public void onTaskCompleted(String result, int request) {
                try {
                    daftarAlamat = new JSONObject(result).getJSONArray("data");
                    String[] baris = new String[daftarAlamat.length()];
                    for (int i = 0; i < baris.length; i++) {
                        // Each row is the name, then the address, then "(dipakai)" for the entry
                        // in use; {nama:"Rumah", alamat:"Jl. A 1", dipilih:true} gives "Rumah\nJl.
                        // A 1\n(dipakai)". getString and getBoolean throw when a key is missing.
                        baris[i] = daftarAlamat.getJSONObject(i).getString("nama") + "\n" + daftarAlamat.getJSONObject(i).getString("alamat")
                                + (daftarAlamat.getJSONObject(i).getBoolean("dipilih") ? "\n(dipakai)" : "");
                    }
                    list_alamat.setAdapter(new ArrayAdapter<>(AlamatSaya.this, android.R.layout.simple_list_item_1, baris));
                } catch (Exception e) {
                    // Any parse failure, such as a missing key or a reply that is not JSON, is
                    // logged here and leaves the list empty.
                    GueUtils.logTryError(AlamatSaya.this, e);
                }
            }
        });
    }

    private void pilihAlamat(String id_alamat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.endpoint) + "akun/alamat/pilih_alamat.php");
        params.put("id_alamat", id_alamat);
        GueUtils.showSimpleProgressDialog(this);
        new HttpRequesterNew(this, params, 1, new AsyncTaskCompleteListener() {
            @Override
            public void onTimeOut() {
                Toasty.error(AlamatSaya.this, "Gagal memilih alamat", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTaskCompleted(String result, int request) {
                if (GueUtils.cekStatusRespon(result)) {
                    // RESULT_OK lets the calling screen know the chosen address changed.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A reply that fails the status check is handled like a timeout, so both cases
                    // show the same error toast and the screen stays open.
                    onTimeOut();
                }
            }
        });
    }
}
