package co.velsaro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import co.velsaro.AUTH.KostumLoginActivity;
import co.velsaro.DASHBOARD.Dashboard_New;

import java.util.HashMap;

/**
 * The start: fetches the app settings, stores them for GueUtils and BrandUtls, then opens the
 * store's login page, or the dashboard when a user is stored.
 */
public class SplashActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + "app/pengaturan.php");
        new HttpRequesterNew(this, param, 1, this);
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        // Any reply is passed on; one that is not JSON is only logged, and the earlier settings
        // stay.
        GueUtils.simpanPengaturan(this, response);
        buka();
    }

    @Override
    public void onTimeOut() {
        // The app still opens without fresh settings, using whatever was stored before.
        buka();
    }

    private void buka() {
        // Only id_user decides the target; the token is not checked here.
        boolean adaUser = !TextUtils.isEmpty(GueUtils.getAkun(this).get("id_user"));
        startActivity(new Intent(this, adaUser ? Dashboard_New.class : KostumLoginActivity.class));
        finish();
    }
}
