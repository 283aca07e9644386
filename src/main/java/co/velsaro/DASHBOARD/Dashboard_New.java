package co.velsaro.DASHBOARD;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.FRAGMENT_UTAMA.KostumFragment;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dashboard: one page per navigation entry of the stored app settings, in their order, with
 * tabs titled by the entries. After a login or registration (extra "new") it fetches the settings
 * again, now those of the user; its custom pages load again whenever it comes back into view.
 */
public class Dashboard_New extends AppCompatActivity implements AsyncTaskCompleteListener {

    AdapterDashboard adapterDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_new);
        adapterDashboard = new AdapterDashboard(getSupportFragmentManager());
        JSONArray navigasi = GueUtils.getPengaturan(this).optJSONArray("navigasi");
        // Without a "navigasi" array the dashboard has no pages.
        for (int i = 0; navigasi != null && i < navigasi.length(); i++) {
            JSONObject item = navigasi.optJSONObject(i);
            // One page per entry, in order. tujuan and nilai decide what the page shows.
            adapterDashboard.addFragment(new NavigasiClass(item.optString("judul"), item.optString("url_icon"),
                    item.optInt("tujuan"), item.optString("nilai"), null));
        }
        ViewPager viewPager = findViewById(R.id.view_pager_dashboard);
        viewPager.setAdapter(adapterDashboard);
        ((TabLayout) findViewById(R.id.tab_dashboard)).setupWithViewPager(viewPager);
        // Only after a login or registration are the settings fetched again. The pages above were
        // already built from the stored settings.
        if (getIntent().hasExtra("new")) {
            HashMap<String, String> param = new HashMap<>();
            param.put("url", getString(R.string.endpoint) + "app/pengaturan.php");
            new HttpRequesterNew(this, param, 1, this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another activity reloads the custom pages.
        adapterDashboard.refreshAllKostum();
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        // The reply is only stored. The pages already shown do not change.
        GueUtils.simpanPengaturan(this, response);
    }

    @Override
    public void onTimeOut() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser of a custom page: the chosen file goes back to the page that asked.
        KostumFragment kostumFragment = adapterDashboard.getKostumFragmentWhoRequestFileChooser();
        if (kostumFragment != null) {
            // A cancelled or empty result passes null, so the page's file input gets no file and
            // its callback is still answered.
            kostumFragment.setFileChooserResult(resultCode == RESULT_OK && data != null ? data.getData() : null);
        }
    }
}
