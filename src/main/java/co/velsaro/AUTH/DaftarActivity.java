/*
 * Runs the sign-up screen. onCreate wires the views and the login link, shows the Google sign-up
 * button when configFirebase allows it, then calls initialize to fetch the form settings (request
 * code 2). That response attaches the register click handler, may show and require the referral
 * field, and records the challenge URL. attemptRegister checks the fields and hands off to
 * doRegister. doRegister first obtains key_cf through the challenge dialog, then posts the
 * registration (request code 1). onTaskCompleted handles both replies: on an error status the form
 * is reset, and on success the account is saved and goToDashboard picks the next screen.
 */
package co.velsaro.AUTH;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.DASHBOARD.Dashboard_New;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DaftarActivity extends AppCompatActivity implements AsyncTaskCompleteListener{
    private EditText d_nama, d_email, d_password, d_hp, d_referral;
    private Button d_daftar, d_login;
    private ProgressBar progres_daftar;
    private LinearLayout  linier_batas_google;
    ImageView tombol_daftar_google;
    TextView txt_accept_privacy;
    /**
     * key_cf is filled only by a passed challenge. url_challenge comes from the form-settings
     * reply. initialize clears both, so every registration request needs a fresh challenge.
     */
    String key_cf, url_challenge;
    /**
     * Becomes true only in the form-settings reply, when referral is active and the advanced
     * setting asks for it. attemptRegister then rejects an empty referral code.
     */
    boolean wajib_referral = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);

        d_nama = findViewById(R.id.d_nama);
        d_email = findViewById(R.id.d_email);
        d_password = findViewById(R.id.d_pass);
        d_hp = findViewById(R.id.d_hp);
        d_daftar = findViewById(R.id.d_daftar);
        d_login = findViewById(R.id.d_login);
        d_referral = findViewById(R.id.d_referral);
        progres_daftar = findViewById(R.id.progres_daftar);

        txt_accept_privacy = findViewById(R.id.txt_accept_privacy);
        String html = "Dengan mengklik \'Daftar\' anda telah membaca & setuju dengan <a href='peraturan://browser?tipe=kebijakan'><b>Terms Of Use</b></a> dan <a href='peraturan://browser?tipe=privacy'><b>Privacy Policy</b></a> "+getString(R.string.toko_name);
        txt_accept_privacy.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        txt_accept_privacy.setTextColor(Color.parseColor("#ebebeb"));
        txt_accept_privacy.setLinkTextColor(Color.parseColor("#ffffff"));
        // Without LinkMovementMethod the anchors from Html.fromHtml would be styled but could not
        // be tapped.
        txt_accept_privacy.setMovementMethod(LinkMovementMethod.getInstance());

        d_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DaftarActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
                // does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        if (GueUtils.getLoginGoogle(this)){
            configFirebase();
        }

        // d_daftar gets its click listener only when this request answers, so the register button
        // does nothing until then.
        initialize();
    }

    private void initialize() {
        key_cf = null;
        url_challenge = null;

        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.endpoint) + "auth/get_daftar_form.php");
        new HttpRequesterNew(this, params, 2, this);
    }

    private void configFirebase(){
        try {
            if (GueUtils.checkFirebaseValid(this)){
                // Only the "pro" and "bisnis" tiers reveal the Google divider and button. Any
                // other value leaves both as the layout defines them.
                if (GueUtils.getTipePremium(this).equals("pro") || GueUtils.getTipePremium(this).equals("bisnis")){
                    linier_batas_google = findViewById(R.id.linier_batas_google);
                    linier_batas_google.setVisibility(View.VISIBLE);
                    tombol_daftar_google = findViewById(R.id.tombol_daftar_google);
                    tombol_daftar_google.setVisibility(View.VISIBLE);

                    tombol_daftar_google.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(DaftarActivity.this, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The firebase extra is the only difference from the plain login link
                            // above. LoginActivity reads it.
                            i.putExtra("firebase", true);
                            startActivity(i);
                        }
                    });
                }
            }
        }catch (Exception e){
            // Any exception while checking or configuring is logged, and the screen carries on
            // without the Google option.
            GueUtils.logTryError(null, e);
        }
    }

    private void attemptRegister() {
        // Reset errors.
        d_nama.setError(null);
        d_email.setError(null);
        d_password.setError(null);
        d_hp.setError(null);

        // Store values at the time of the registration attempt.
        String email = d_email.getText().toString();
        String password = d_password.getText().toString();
        String nama = d_nama.getText().toString();
        String hp  = d_hp.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // A code of a single space counts as missing too, so " " fails while " a" passes.
        if (wajib_referral && (TextUtils.isEmpty(d_referral.getText().toString()) || d_referral.getText().toString().equals(" "))){
            d_referral.setError("Kode referral wajib diinputkan");
            focusView = d_referral;
            cancel = true;
        }
        // Check for a valid password; an empty one is not valid either.
        if (!isPasswordValid(password)) {
            d_password.setError(getString(R.string.error_invalid_password));
            focusView = d_password;
            cancel = true;
        }

        // Each failing check overwrites focusView, so the last failing field in check order gets
        // focus. For example, with an empty name and an invalid email, focus lands on the email
        // field.
        if (TextUtils.isEmpty(nama)) {
            d_nama.setError("Isi dengan nama lengkap anda");
            focusView = d_nama;
            cancel = true;
        }
        if (TextUtils.isEmpty(hp)) {
            d_hp.setError("Isi dengan nomor telepon atau whatsapp anda");
            focusView = d_hp;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            d_email.setError("Silahkan isi alamat email yang benar");
            focusView = d_email;
            cancel = true;
        } else if (!isEmailValid(email)) {
            d_email.setError(getString(R.string.error_invalid_email));
            focusView = d_email;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // The progress bar fades in over 2000 ms with deceleration. doRegister hides it again
            // when it must first show the challenge.
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(2000);
            progres_daftar.setAnimation(fadeIn);
            progres_daftar.setVisibility(View.VISIBLE);
            doRegister(email, password, nama, hp);
        }
    }

    private boolean isEmailValid(String email) {
        // Only the presence of "@" is checked, so "a@" passes and "a.b" fails.
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        // Needs at least six characters: "abcde" (5) fails and "abcdef" (6) passes.
        return password.length() > 5;
    }

    private void doRegister(String email, String password, String nama, String hp){
        if (key_cf == null){
            // No request is sent from here, so the progress bar goes away. After a passed
            // challenge attemptRegister shows it again.
            progres_daftar.setVisibility(View.GONE);
            if (url_challenge == null){
                Toasty.error(DaftarActivity.this, "Silahkan coba restart aplikasi ini", Toast.LENGTH_LONG).show();
            }else {
                // Once the challenge succeeds, its callback sets key_cf and calls attemptRegister
                // again. The fields are checked again and this method then takes the request
                // branch.
                showChallenge();
            }
        }else {
            // Disabling the button blocks a second submit while the request runs. The reply
            // handlers turn it back on on error.
            d_daftar.setEnabled(false);

            HashMap<String, String> params = new HashMap<>();
            params.put("url", getString(R.string.endpoint) + "auth/register_v2.php");
            params.put("email", email);
            params.put("password", password);
            params.put("hp", hp);
            params.put("nama", nama);
            params.put("key_cf", key_cf);
            // A referral field holding only a single space counts as empty, matching the check in
            // attemptRegister. The device identifier is sent only with a referral code.
            if (!TextUtils.isEmpty(d_referral.getText().toString()) && !d_referral.getText().toString().equals(" ")) {
                params.put("kode_referral", d_referral.getText().toString());
                params.put("id_android", GueUtils.getUniqueIdentifier());
            }
            // Request code 1 routes the reply to the registration branch of onTaskCompleted.
            new HttpRequesterNew(this, params, 1, this);
        }
    }

    private void showChallenge(){
        ChallangeWebView challangeWebView = new ChallangeWebView();
        challangeWebView.setOnVerifyCF(new onVerifyFirebaseStateChange() {
            @Override
            public void onPhoneCodeSent() {

            }

            @Override
            public void onVerifyCompleted(boolean status, String keyCf) {
                // A failed challenge leaves key_cf null, so pressing register again shows a new
                // challenge.
                if (status){
                    key_cf = keyCf;
                    attemptRegister();
                }
            }
        });
        challangeWebView.setUrl_challange(url_challenge);
        // The dialog cannot be dismissed by Back or an outside tap; it closes only through its own
        // flow.
        challangeWebView.setCancelable(false);
        challangeWebView.show(getSupportFragmentManager(), "ChallangeWebView");
    }

    @Override
    public void onTaskCompleted(String hasil, int requestCode) {
        if (requestCode == 1){
            try {
                JSONObject obj = new JSONObject(hasil);
                if (obj.optString("status").equals("duplikat")){
                    d_email.setError("Alamat email ini telah terdaftar");
                    d_email.requestFocus();
                    progres_daftar.setVisibility(View.GONE);
                    d_daftar.setEnabled(true);
                    // Calling initialize again clears key_cf and url_challenge and refetches the
                    // form settings. The next attempt therefore needs a new challenge, and it can
                    // only run once the URL has come back.
                    initialize();
                }
                else if (obj.optString("status").equals("invalid_ref")){
                    d_referral.setError("Kode referral salah atau tidak tersedia");
                    d_referral.requestFocus();
                    progres_daftar.setVisibility(View.GONE);
                    d_daftar.setEnabled(true);
                    initialize();
                }
                else if (obj.optString("status").equals("gagal")){
                    d_email.setError("Pastikan anda telah mengisi email dengan benar");
                    d_email.requestFocus();
                    progres_daftar.setVisibility(View.GONE);
                    d_daftar.setEnabled(true);
                    initialize();
                }
                else if(!obj.optString("id_user").equals("") && !obj.optString("token").equals("")){
                    // The user id, token and email are stored under the fixed keys below in the
                    // private "settings" file, with apply writing them asynchronously.
                    SharedPreferences.Editor editor = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                    editor.putString("<Xy3ggAI7g8uiHrK", obj.optString("id_user"));
                    editor.putString("95FL>jRSp4u", obj.optString("token"));
                    editor.putString("h8xofn32foci48", obj.optString("email"));
                    editor.apply();
                    // The account is already created at this point. A duplicate referral only adds
                    // a non-cancelable notice, and its "Tutup" button is the single way on to the
                    // dashboard.
                    if (obj.optString("status_ref").equals("duplikat")) {
                        progres_daftar.setVisibility(View.GONE);
                        new AlertDialog.Builder(this)
                                .setMessage("Maaf, kamu telah melakukan pendaftaran dan mendapatkan komisi dari kode referral ini sebelumnya.")
                                .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goToDashboard();
                                    }
                                }).setCancelable(false).show();
                    } else {
                        goToDashboard();
                    }
                }
            } catch (JSONException e) {
                // Unlike the status branches, a parse failure does not call initialize, so key_cf
                // is kept and a retry sends the same key without a new challenge.
                progres_daftar.setVisibility(View.GONE);
                Toasty.warning(DaftarActivity.this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
                d_daftar.setEnabled(true);
                GueUtils.logTryError(null, e);
            }
        }else if (requestCode == 2){
            try {
                // The listener is attached before parsing, so even an unparsable reply still
                // leaves the register button working.
                d_daftar.setEnabled(true);
                d_daftar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attemptRegister();
                    }
                });
                JSONObject obj = new JSONObject(hasil);
                if (obj.optString("status").equals("aktif")){
                    LinearLayout linier_referral = findViewById(R.id.linier_referral);
                    linier_referral.setVisibility(View.VISIBLE);

                    JSONObject pengaturan = GueUtils.getPengaturanLanjutanSetting(this);
                    if (pengaturan != null){
                        // has() and optBoolean's false default both yield false when the setting
                        // is absent.
                        wajib_referral = pengaturan.has("wajib_referral") && pengaturan.optBoolean("wajib_referral", false);
                    }
                }
                if (obj.has("url_challenge")){
                    // When the reply has no url_challenge the field stays null, and doRegister
                    // then shows the restart message instead of a challenge.
                    url_challenge = obj.optString("url_challenge", "");
                }
            }catch (Exception e){
                GueUtils.logTryError(null, e);
            }
        }
    }

    private void goToDashboard() {
        // Phone verification comes first only when both the verification setting and the
        // checkFirebaseValid check pass. Otherwise the dashboard opens with the "new" extra on a
        // cleared task.
        if (GueUtils.getVerifHp(this) && GueUtils.checkFirebaseValid(this)){
            startActivity(new Intent(DaftarActivity.this, VerifyNomorActivity.class));
            finish();
        }else {
            Intent home = new Intent(DaftarActivity.this, Dashboard_New.class);
            home.putExtra("new", "new");
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
            finish();
        }
    }

    @Override
    public void onTimeOut() {

    }
}
