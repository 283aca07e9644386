/*
 * Shows the shop's testimonials in a paged list and lets the user post, report or delete one.
 * onCreate reads the stored "testimoni" settings and either shows a disabled notice or calls
 * getData, which requests the first page as task 1. onTaskCompleted then builds the adapter and
 * the infinite-scroll listener from that reply. Reaching the end of the list calls onLoadMore,
 * which adds a placeholder row and after a delay asks for the next page as task 2, handled by
 * data_sort. Report and delete send tasks 3 and 4, and every reload goes through getData, which
 * resets the paging offset.
 */
package co.velsaro.ULASAN;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.BrandUtls;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.InfiniteScrollRecycle;
import co.velsaro.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestimoniActivity extends AppCompatActivity implements AsyncTaskCompleteListener , InfiniteScrollRecycle.OnLoadMoreListener, UlasanListener {
    RecyclerView rv_testimoni;
    LinearLayout ulasan_nodata , liner_ulasan;
    private ArrayList<ListTestimoni> list_testimoni;
    ProgressBar progres_testimoni;
    RecycleTestimoni recycleTestimoni;
    private LinearLayoutManager layoutManager;
    InfiniteScrollRecycle infiniteScrollRecycle;
    /**
     * Offset sent to the server as "sort" for paging. getData resets it to 0 and each onLoadMore
     * adds 10, so the third page request sends 20.
     */
    int sort = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimoni);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Testimoni " + getString(R.string.toko_name));
        rv_testimoni = findViewById(R.id.rv_testimoni);
        liner_ulasan = findViewById(R.id.liner_ulasan);
        ulasan_nodata = findViewById(R.id.ulasan_nodata);
        progres_testimoni = findViewById(R.id.progres_testimoni);

        liner_ulasan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when GueUtils.onStatusAkunCheck returns true. The listener
                // is set on the dialog so that a created testimonial reaches onUlasanCreated,
                // which reloads the list.
                if (GueUtils.onStatusAkunCheck(TestimoniActivity.this)) {
                    DialogTestimoni dialogUlasan = new DialogTestimoni();
                    dialogUlasan.show(getSupportFragmentManager(), "testimoni");
                    dialogUlasan.setUlasanListener(TestimoniActivity.this);
                }
            }
        });
        // A null settings object loads the list normally. A non-null object without the
        // testimoni_aktif key reaches neither getData call, so nothing is requested here.
        if (BrandUtls.getUlasan(TestimoniActivity.this,"testimoni") != null) {
            JSONObject dataUlasan = BrandUtls.getUlasan(TestimoniActivity.this,"testimoni");
            if (dataUlasan != null && dataUlasan.has("testimoni_aktif")) {
                if (!dataUlasan.optBoolean("testimoni_aktif")) {
                    // The disabled notice is shown only when the feature is off and the verified
                    // status, read with default 0, equals 4. The return skips getData. When the
                    // feature is off and the status is anything else, the list still loads.
                    if (GueUtils.getStatusVerified(TestimoniActivity.this, 0) == 4) {
                        ulasan_nodata.setVisibility(View.VISIBLE);
                        progres_testimoni.setVisibility(View.GONE);
                        ((TextView)findViewById(R.id.txt_testimoni)).setText("Saat ini fitur testimoni belum bisa digunakan");
                        // INVISIBLE hides the post button but keeps its space in the layout.
                        liner_ulasan.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                getData();
            }
        } else {
            getData();
        }
    }
    /**
     * Requests the first page as task 1 and resets sort, so the next onLoadMore asks for offset
     * 10. The reply replaces the whole list and adapter rather than appending to them.
     */
    protected void getData() {
        sort = 0;
        HashMap<String,String> data = new HashMap<>();
        data.put("url",getString(R.string.endpoint)+"akun/ulasan/get_semua_testimoni.php");
        data.put("sort","0");
        new HttpRequesterNew(TestimoniActivity.this,data,1, TestimoniActivity.this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to each visible fragment, such as an open DialogTestimoni, so it
        // receives the result as well.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to visible fragments in the same way as activity results.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onTaskCompleted(String result, int taskId) {
        // Dispatches on the request id: 1 is the first page, 2 is a further page, 3 is a report
        // and 4 is a delete.
        if (taskId == 1) {
            progres_testimoni.setVisibility(View.GONE);
            try {
                JSONObject response = new JSONObject(result);
                // A fresh list is built for every first-page reply, so a reload drops any pages
                // loaded earlier.
                list_testimoni = new ArrayList<>();
                // A "status" of "none" shows the empty state, but an empty adapter is still set up
                // below, so later paging has an adapter to work with.
                if (response.optString("status").equals("none")) {
                    ulasan_nodata.setVisibility(View.VISIBLE);
                } else {
                    ulasan_nodata.setVisibility(View.GONE);
                    JSONArray dataArray = response.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject data = dataArray.getJSONObject(i);
                        list_testimoni.add(new ListTestimoni(0, data.optString("id_user"), data.optString("tanggal_testimoni"), data.optString("isi_testimoni"), data.optString("tingkat_kepuasan"), data.optString("url_gambar_testimoni"), data.optString("nama_user"), data.optString("foto_profil")));
                    }
                }
                recycleTestimoni = new RecycleTestimoni(TestimoniActivity.this, list_testimoni, TestimoniActivity.this);
                layoutManager = new LinearLayoutManager(this);
                rv_testimoni.setHasFixedSize(true);
                rv_testimoni.setLayoutManager(layoutManager);
                // A new scroll listener is created for each first-page load. setLoaded marks it
                // ready to fire onLoadMore. setOnScrollListener replaces the previous listener, so
                // the old offset tracking stops.
                infiniteScrollRecycle = new InfiniteScrollRecycle(layoutManager, this);
                infiniteScrollRecycle.setLoaded();
                rv_testimoni.setOnScrollListener(infiniteScrollRecycle);
                rv_testimoni.setAdapter(recycleTestimoni);

            } catch (Exception ignored) {
                ulasan_nodata.setVisibility(View.VISIBLE);
            }
        } else if (taskId == 2){
            data_sort(result);
            // Runs after data_sort returns, so the listener is able to request another page on the
            // next scroll to the end.
            infiniteScrollRecycle.setLoaded();
        } else if (taskId == 3) {
            // A successful report shows a toast and reloads from the first page. Any other reply
            // shows nothing.
            if (GueUtils.cekStatusRespon(result)) {
                Toasty.success(this,"Testimoni telah dilaporkan",Toast.LENGTH_LONG).show();
                getData();
                return;
            }
        } else if (taskId == 4) {
            if (GueUtils.cekStatusRespon(result)) {
                Toasty.success(this,"Testimoni telah dihapus",Toast.LENGTH_LONG).show();
            } else {
                Toasty.error(this,"Testimoni gagal dihapus",Toast.LENGTH_LONG).show();
            }
            // The list is reloaded whether the delete succeeded or failed.
            getData();
        }
    }

    private void data_sort(String result) {
        // Removes the placeholder row that onLoadMore added before the new items are appended.
        recycleTestimoni.removeNull();
        ArrayList<ListTestimoni> data_sort = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The end of the data is detected here by the "data" field being the string "none",
            // unlike the first page, which checks "status". In that case an empty list is appended
            // and paging is marked as finished.
            if (jsonObject.optString("data").equals("none")) {
                infiniteScrollRecycle.addEndOfRequests();
            } else {
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i=0;i<array.length();i++) {
                    JSONObject object = array.getJSONObject(i);
                    data_sort.add(new ListTestimoni(0,object.optString("id_user"), object.optString("tanggal_testimoni"), object.optString("isi_testimoni"), object.optString("tingkat_kepuasan"), object.optString("url_gambar_testimoni"), object.optString("nama_user"), object.optString("foto_profil")));
                }
            }
            recycleTestimoni.addData(data_sort);
            recycleTestimoni.notifyDataSetChanged();
        } catch (Exception e) {
            // Malformed JSON shows a retry warning, and the adapter keeps what it had.
            Toasty.warning(TestimoniActivity.this,"Silahkan ulangi kembali",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTimeOut() { }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadMore() {
        // The placeholder is posted so that the adapter change runs after the scroll callback that
        // called onLoadMore, not inside it.
        rv_testimoni.post(new Runnable() {
            @Override
            public void run() {
                recycleTestimoni.addNullData();
            }
        });
        // Waits 1200 ms before asking for the next page. The isDestroyed check stops a request
        // from being sent after the activity has closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    // The offset is raised before the request is sent, so it moves from 0 to 10
                    // for the second page.
                    sort = sort + 10;
                    HashMap<String,String> data = new HashMap<>();
                    data.put("url",getString(R.string.endpoint)+"akun/ulasan/get_semua_testimoni.php");
                    data.put("sort",String.valueOf(sort));
                    new HttpRequesterNew(TestimoniActivity.this,data,2, TestimoniActivity.this);
                }
            }
        },1200);
    }

    @Override
    public void onUlasanCreated() {
        getData();
    }
    /**
     * Shows a progress dialog and sends the report for idReport as task 3. The reply is handled in
     * onTaskCompleted.
     */
    public void reportTestimoni(String idReport) {
        GueUtils.showSimpleProgressDialog(this);
        HashMap<String,String> data = new HashMap<>();
        data.put("url",getString(R.string.endpoint)+"akun/ulasan/report_testimoni.php");
        data.put("id_report",idReport);
        new HttpRequesterNew(TestimoniActivity.this,data,3, TestimoniActivity.this);
    }

    /**
     * Shows a progress dialog and sends the delete request as task 4, with only the url in its
     * parameters.
     */
    public void deleteTestimoni() {
        GueUtils.showSimpleProgressDialog(this);
        HashMap<String,String> data = new HashMap<>();
        data.put("url",getString(R.string.endpoint)+"akun/ulasan/delete_testimoni.php");
        new HttpRequesterNew(TestimoniActivity.this,data,4, TestimoniActivity.this);
    }
}
