/*
 * Verifies the user's phone number in two steps that share one listener. The send button posts the
 * number to kirim_kode_hp.php with request code 1. The verify button posts the number and the
 * typed code to verif_hp.php with code 2. A successful code 2 reply opens the dashboard as a fresh
 * task.
 */
package co.velsaro.AUTH;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.DASHBOARD.Dashboard_New;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * The phone check: the server sends a code to the number, the code entered here verifies it, then
 * the dashboard opens.
 */
public class VerifyNomorActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    EditText v_hp, v_kode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_nomor);
        v_hp = findViewById(R.id.v_hp);
        v_kode = findViewById(R.id.v_kode);
        findViewById(R.id.v_kirim).setOnClickListener(v -> kirim("auth/kirim_kode_hp.php", 1));
        findViewById(R.id.v_verifikasi).setOnClickListener(v -> kirim("auth/verif_hp.php", 2));
    }

    private void kirim(String path, int code) {
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + path);
        // Both requests carry both fields, so on the first step kode is usually sent empty.
        param.put("hp", v_hp.getText().toString());
        param.put("kode", v_kode.getText().toString());
        new HttpRequesterNew(this, param, code, this);
    }

    // codes: 1 code sent, 2 number verified
    @Override
    public void onTaskCompleted(String response, int code) {
        if (!GueUtils.cekStatusRespon(response)) {
            // The request code picks the failure text: code 1 means the code could not be sent,
            // and code 2 means the entered code was wrong.
            Toasty.error(this, code == 1 ? "Gagal mengirim kode" : "Kode verifikasi salah", Toast.LENGTH_LONG).show();
        } else if (code == 1) {
            // The info toast shows the number as it is currently typed, which is the one that was
            // just posted.
            Toasty.info(this, "Kode verifikasi telah dikirim ke " + v_hp.getText(), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, Dashboard_New.class);
            intent.putExtra("new", "new");
            // Clearing the task means back from the dashboard cannot return to verification or
            // login, and "new" makes the dashboard fetch the user's settings again.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onTimeOut() {
        Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
    }
}
