/*
 * Shows a login and registration page supplied by the server in a WebView with JavaScript off, and
 * turns the page's link clicks into native actions. The HTML arrives Base64-encoded inside a JSON
 * reply. It is cached through BrandUtls and replayed from that cache when the page switches
 * between login and register. Each network call goes through HttpRequesterNew with a request code,
 * and onTaskCompleted picks its branch by that code, so a request and its handler must agree on
 * the number. A successful email login, Google sign-in through Firebase or challenge-gated
 * registration stores the user id, token and email in the "settings" preferences, then moves on to
 * the dashboard, a PIN check or phone verification.
 */
package co.velsaro.AUTH;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.velsaro.AUTH.PIN.DialogPINMaster;
import co.velsaro.AUTH.PIN.OnPinChecked;
import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.BrandUtls;
import co.velsaro.DASHBOARD.Dashboard_New;
import co.velsaro.GetDomainName;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.PeraturanActivity;
import co.velsaro.R;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import es.dmoral.toasty.Toasty;

import id.CircleIndicator.PinType;
import id.costum.NonBlockingRequester;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskCompleteListener so HttpRequesterNew can deliver replies to onTaskCompleted.
 * It implements OnConnectionFailedListener because configureSignIn passes this activity to
 * enableAutoManage.
 */
public class KostumLoginActivity extends AppCompatActivity implements AsyncTaskCompleteListener, GoogleApiClient.OnConnectionFailedListener {
    WebView web_html_login;
    GetDomainName getDomainName;
    SwipeRefreshLayout swipe_container_login;
    /**
     * Kept in a field so the code 6 reply can tell whether the reset dialog is still open, and
     * close it.
     */
    Dialog dialogResetPassword;
    /**
     * Holds the validated registration form while the challenge dialog runs. doRegister reads it
     * only after the challenge returns a key.
     */
    registrasiData registrasiData;
    /**
     * Address of the challenge page, taken from the code 1 or code 7 reply when that reply carries
     * the key. While it is null, start_daftar refuses to register and asks for a restart.
     */
    String url_challenge;
    /**
     * Key returned by a successful challenge. doRegister sends nothing while it is null.
     */
    String key_cf;
    boolean usingNewData = false; //set when the login page is fetched fresh, so the response gets cached
    /**
     * Built only by configureSignIn, together with firebaseAuth. Both stay null when Google
     * sign-in is not enabled for this app.
     */
    private GoogleApiClient mGoogleApiClient;
    private FirebaseAuth firebaseAuth;
    /**
     * Becomes true only after configureSignIn has built the Google client. login_dengan_google
     * checks it before using mGoogleApiClient.
     */
    boolean allowGoogle = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kostum_login);

        web_html_login = findViewById(R.id.web_html_login);
        // With JavaScript off, the page can reach the app only by navigating, so its forms and
        // links arrive as URLs in myWebClient.
        web_html_login.getSettings().setJavaScriptEnabled(false);
        swipe_container_login = findViewById(R.id.swipe_container_login);
        // Pull-to-refresh always fetches the page from the server, which also replaces the cached
        // copy.
        swipe_container_login.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Runs before the page is shown, so allowGoogle is settled before the page can offer
        // Google login.
        configureSignIn();
        // Kept in a field because handleUri checks every clicked URL against it.
        getDomainName = new GetDomainName(this);
        getDomainName.initializeIfCostum();
        setWebviewClient();
        // The spinner is cleared by the code 1 branch, both for the cached replay below and for a
        // fetched reply.
        swipe_container_login.setRefreshing(true);
        HashMap<String, String> param = new HashMap<>();
        param.put("url", "https://dns-backup.example/backup_dns.html");
        // Requests the backup DNS page with code 6 before the login page is loaded.
        new NonBlockingRequester(KostumLoginActivity.this, param, 6);

        // A cached reply is replayed through the code 1 branch. usingNewData is still false, so
        // the replay is not written back. The server is asked only when nothing is cached; after
        // that, a fresh copy comes only from pull-to-refresh.
        if(BrandUtls.getLoginHtml(this)!=null){

            onTaskCompleted(BrandUtls.getLoginHtml(this), 1);

        }else{

            getData();

        }
        // Fetches the register form separately from the page source chosen above, so that
        // url_challenge is filled even when the page came from cache.
        initialize();

    }

    private void setWebviewClient() {
        web_html_login.setWebViewClient(new myWebClient());
    }


    /**
     * Both overloads pass the URL to handleUri, which always returns true, so the WebView never
     * follows a clicked link on its own.
     */
    private class myWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl().toString());
        }

        private boolean handleUri(String urlString) {
            if (getDomainName.isWebsiteValid(urlString)) {
                Uri uri = Uri.parse(urlString);
                // At least two segments are needed before get(1). A bare /akun or any other first
                // segment is ignored without a message.
                if (uri.getPathSegments() != null && uri.getPathSegments().size() > 1) {
                    if (uri.getPathSegments().get(0).equals("akun")) {
                        switch (uri.getPathSegments().get(1)) {
                            case "start_login":
                                if (verifyEmail(uri.getQueryParameter("email")) && verifyPassword(uri.getQueryParameter("password"))) {
                                    doLogin(uri.getQueryParameter("email").replaceAll("\\s+", ""), uri.getQueryParameter("password"));
                                }
                                break;
                            case "start_daftar":
                                // The referral check passes an empty referral unless the advanced
                                // settings make it mandatory.
                                if (verifyEmail(uri.getQueryParameter("email")) &&
                                        verifyPassword(uri.getQueryParameter("password")) && verifyForm(uri.getQueryParameter("nama_lengkap")) &&
                                        verifyForm(uri.getQueryParameter("nomor_hp")) &&
                                        verifyFormReferral(uri.getQueryParameter("referral"))) {
                                    // Registration does not call the server here. It saves the
                                    // form and waits for showChallenge to return a key, which
                                    // needs url_challenge.
                                    if(url_challenge!=null){
                                        registrasiData = new registrasiData(uri.getQueryParameter("email").replaceAll("\\s+", ""),
                                                uri.getQueryParameter("password"), uri.getQueryParameter("nama_lengkap"),
                                                uri.getQueryParameter("nomor_hp"), uri.getQueryParameter("referral"));
                                        showChallenge();
                                    }else{
                                        Toasty.error(KostumLoginActivity.this, "Silahkan coba restart aplikasi ini",Toast.LENGTH_LONG).show();
                                    }
                                }

                                break;
                            // login and daftar replay the cached reply through code 1 or code 4
                            // instead of loading a new URL.
                            case "login":
                                changePageLogin("login");
                                break;
                            case "daftar":
                                changePageLogin("daftar");
                                break;
                            case "login_dengan_google":
                                // Request code 1 must match the check in onActivityResult.
                                if (allowGoogle) {
                                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                                    startActivityForResult(signInIntent, 1);
                                } else {
                                    Toasty.error(KostumLoginActivity.this, "Login dengan google gagal di mulai", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case "lupa_password":

                                // A new dialog is built on each tap and overwrites the field, so
                                // the code 6 handler sees the most recent one.
                                dialogResetPassword = new Dialog(KostumLoginActivity.this);
                                dialogResetPassword.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                View viewDialog = getLayoutInflater().inflate(R.layout.dialog_reset_pass, null);
                                dialogResetPassword.setContentView(viewDialog);
                                dialogResetPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                Button reset_pass_btn = viewDialog.findViewById(R.id.reset_password_btn);
                                final EditText email_reset = viewDialog.findViewById(R.id.email_reset);
                                reset_pass_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view1) {
                                        // Without an "@" in the text, the button does nothing.
                                        if (email_reset.getText().toString().contains("@")) {
                                            AlertDialog.Builder build = new AlertDialog.Builder(KostumLoginActivity.this);
                                            build.setMessage("Apa anda yakin email " + email_reset.getText().toString() + " telah benar?")
                                                    .setPositiveButton("Yakin", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // The reply comes back as code 6.
                                                            HashMap<String, String> param = new HashMap<String, String>();
                                                            param.put("url", getString(R.string.endpoint) + "akun/reset_password.php");
                                                            param.put("email", email_reset.getText().toString());
                                                            new HttpRequesterNew(KostumLoginActivity.this, param, 6, KostumLoginActivity.this);
                                                            GueUtils.showSimpleProgressDialog(KostumLoginActivity.this);
                                                            dialogInterface.dismiss();
                                                        }
                                                    })
                                                    .setNegativeButton("Kembali", null).show();

                                        }
                                    }
                                });
                                dialogResetPassword.show();
                                break;
                            // Any other /akun/ action is blocked with a warning.
                            default:
                                Toasty.warning(KostumLoginActivity.this, "Tidak diizinkan membuka halaman lain", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                }
            } else {
                if (urlString.startsWith("peraturan://browser")) {
                    try {
                        Uri uri = Uri.parse(urlString);
                        Intent peraturan = new Intent(KostumLoginActivity.this, PeraturanActivity.class);
                        if (uri.getQueryParameter("tipe") != null && uri.getQueryParameter("tipe").equals("kebijakan")) {
                            peraturan.putExtra("tipe", "kebijakan");
                        } else {
                            peraturan.putExtra("tipe", "privacy");
                        }
                        startActivity(peraturan);
                    } catch (Exception e) {

                    }
                } else {
                    Toasty.error(KostumLoginActivity.this, "Nama domain salah", Toast.LENGTH_LONG).show();
                }
            }
            // Valid and rejected URLs alike are consumed here, so the WebView stays on the
            // injected page.
            return true;
        }
    }

    /**
     * Marks the coming code 1 reply as fresh so the handler caches it.
     */
    private void getData(){
        usingNewData = true;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("url", getString(R.string.endpoint) + "auth/get_kostum_login.php");
        new HttpRequesterNew(KostumLoginActivity.this, param, 1, KostumLoginActivity.this);

    }

    /**
     * Clears both challenge values before asking for the register form again. The reply arrives as
     * code 7.
     */
    private void initialize() {

        url_challenge = key_cf = null;

        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.endpoint) + "auth/get_daftar_form.php");
        // Sent empty, so the form is requested without a referral.
        params.put("no_ref","");
        new HttpRequesterNew(KostumLoginActivity.this, params, 7, KostumLoginActivity.this);

    }

    @Override
    public void onTimeOut() {

    }

    // codes: 1 login page, 2 email login, 3 google login, 4 register page, 5 register, 6 reset password, 7 register form
    @Override
    public void onTaskCompleted(String response, int code) {
        if (code == 1) {
            // Stops the spinner whether the text came from cache or from the server.
            swipe_container_login.setRefreshing(false);
            //{"status":"ok","login_page":""}
            try {
                // Only a response from getData is written to the cache. Replays of the cached
                // text, from onCreate or changePageLogin, would otherwise store it again. The raw
                // text is stored before parsing, and only when its status is "ok", so an error or
                // a broken body is fetched again on the next start.
                if(usingNewData){
                    if (GueUtils.cekStatusRespon(response)) {
                        BrandUtls.setLoginHtml(this, response);
                    }
                    usingNewData = false;
                }
                // If nothing was cached, response is null and the JSONObject constructor throws.
                // The catch below only logs it.
                JSONObject respon = new JSONObject(response);
                if (respon.optString("status").equals("ok")) {

                    byte[] data;
                    // The "register" extra makes the first load show the register page. It is
                    // removed so later replays and refreshes show the login page.
                    if(getIntent()!=null && getIntent().hasExtra("register")){

                        data = Base64.decode(respon.optString("register_page"), Base64.DEFAULT);
                        getIntent().removeExtra("register");

                    }else{

                        data = Base64.decode(respon.optString("login_page"), Base64.DEFAULT);

                    }
                    // Decoding failures and bad Base64 both end in the catch below, and the page
                    // is left unchanged.
                    String text = new String(data, "UTF-8");
                    GetDomainName getDomainName = new GetDomainName(KostumLoginActivity.this);
                    // Using the site address as the base URL makes relative links resolve to site
                    // URLs, which handleUri can check with isWebsiteValid.
                    web_html_login.loadDataWithBaseURL(getDomainName.getUrlWebsite(), text, "text/html", "UTF-8", null);
                    // Clears earlier pages so onBackPressed does not step back into a page loaded
                    // before this one.
                    web_html_login.clearHistory();
                    if (respon.has("url_challenge")) {
                        url_challenge = respon.optString("url_challenge", "");
                    }
                }else if(respon.optString("status").equals("no_data")){

                    Intent intent = new Intent(KostumLoginActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                }
            } catch (Exception e) {
                GueUtils.logTryError(this, e);
            }
        } else if (code == 2) {
            try {

                JSONObject respon = new JSONObject(response);
                // invalid_user shows a dialog; ok needs both token and id_user before anything is
                // stored.
                if (respon.optString("status").equals("invalid_user")) {

                    new AlertDialog.Builder(KostumLoginActivity.this).setTitle("Login gagal").setIcon(R.drawable.login_error)
                            .setMessage("Email atau Password anda salah/tidak ditemukan.\nSilahkan coba kembali.")
                            .show();

                } else if (respon.optString("status").equals("ok") && respon.has("token") && respon.has("id_user")) {

                    SharedPreferences settingPref = getSharedPreferences("settings", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settingPref.edit();

                    // The same three keys are written by the code 3 and code 5 branches. A missing
                    // email is stored as an empty string by optString.
                    editor.putString("<Xy3ggAI7g8uiHrK", respon.optString("id_user"));
                    editor.putString("95FL>jRSp4u", respon.optString("token"));
                    editor.putString("h8xofn32foci48", respon.optString("email"));
                    editor.apply();

                    // With a PIN set, the pass flag is reset, and login finishes only when the
                    // dialog reports a valid PIN. An invalid PIN does nothing here.
                    if (respon.optBoolean("pin_status")) {
                        editor.putBoolean("isPinLoginHasPassed", false);
                        editor.apply();
                        DialogPINMaster dialogPINMaster = new DialogPINMaster(KostumLoginActivity.this, getSupportFragmentManager());
                        dialogPINMaster.setPinType(PinType.UNLOCK);
                        dialogPINMaster.setOnPinChecked(new OnPinChecked() {
                            @Override
                            public void isPinValid(boolean isValid) {
                                if (isValid) {
                                    loginSuccess();
                                }
                            }
                        });
                        dialogPINMaster.showPinDialog();
                    } else {

                        loginSuccess();

                    }


                }else{

                    // Any other status, including ok without token or id_user, only asks the user
                    // to try again.
                    Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
                GueUtils.logTryError(this, e);
            }
        } else if (code == 3) {
            try {
                JSONObject respon = new JSONObject(response);
                // All three values must be non-empty. If any is missing, the branch ends without a
                // message.
                if (respon.optString("status").equals("ok")) {
                    if (!TextUtils.isEmpty(respon.optString("token")) && !TextUtils.isEmpty(respon.optString("id_user")) && !TextUtils.isEmpty(respon.optString("email"))) {

                        SharedPreferences settingPref = getSharedPreferences("settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settingPref.edit();

                        editor.putString("<Xy3ggAI7g8uiHrK", respon.optString("id_user"));
                        editor.putString("95FL>jRSp4u", respon.optString("token"));
                        editor.putString("h8xofn32foci48", respon.optString("email"));
                        editor.apply();
                        // An unverified number goes to VerifyNomorActivity, and this screen
                        // finishes without the PIN check.
                        if (respon.optString("no_valid").equals("1")) {

                            startActivity(new Intent(KostumLoginActivity.this, VerifyNomorActivity.class));
                            KostumLoginActivity.this.finish();

                        } else {

                            if (respon.optBoolean("pin_status")) {
                                editor.putBoolean("isPinLoginHasPassed", false);
                                editor.apply();
                                DialogPINMaster dialogPINMaster = new DialogPINMaster(KostumLoginActivity.this, getSupportFragmentManager());
                                dialogPINMaster.setPinType(PinType.UNLOCK);
                                dialogPINMaster.setOnPinChecked(new OnPinChecked() {
                                    @Override
                                    public void isPinValid(boolean isValid) {
                                        if (isValid) {
                                            loginSuccess();
                                        }
                                    }
                                });
                                dialogPINMaster.showPinDialog();
                            } else {
                                loginSuccess();
                            }
                        }
                    }


                } else if (respon.optString("status").equals("manual")) {
                    showMsg("Silahkan login menggunakan email dan password");
                    Toasty.info(KostumLoginActivity.this, "Anda telah terdaftar di aplikasi "+getString(R.string.toko_name)+", Silahkan login menggunakan email dan password.", Toast.LENGTH_LONG).show();
                    if(firebaseAuth!=null){
                        firebaseAuth.signOut();
                    }
                } else if (respon.optString("status").equals("client_id")) {
                    Toasty.info(KostumLoginActivity.this, "Saat ini login dengan google tidak bisa digunakan, silahkan lakukan pendaftaran", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(KostumLoginActivity.this, DaftarActivity.class));
                    if(firebaseAuth!=null){
                        firebaseAuth.signOut();
                    }
                }

            } catch (Exception e) {
                GueUtils.logTryError(this, e);
            }
        }else if (code == 4) {

            // Reads register_page from the same reply that code 1 uses. Unlike code 1, it does not
            // clear history or update url_challenge.
            try {
                JSONObject respon = new JSONObject(response);
                if (respon.optString("status").equals("ok")) {

                    byte[] data = Base64.decode(respon.optString("register_page"), Base64.DEFAULT);
                    String text = new String(data, "UTF-8");
                    GetDomainName getDomainName = new GetDomainName(KostumLoginActivity.this);
                    web_html_login.loadDataWithBaseURL(getDomainName.getUrlWebsite(), text, "text/html", "UTF-8", null);
                }
            }catch (Exception e){

                GueUtils.logTryError(this, e);
            }


        }else if (code == 5) {
            try {
                JSONObject respon = new JSONObject(response);
                // The three error statuses each show a dialog. Any other status counts as success
                // only when id_user and token are both non-empty.
                if (respon.optString("status").equals("duplikat")) {
                    showMsg("Alamat email ini telah terdaftar");
                } else if (respon.optString("status").equals("invalid_ref")) {
                    showMsg("Kode referral salah atau tidak tersedia");
                } else if (respon.optString("status").equals("gagal")) {
                    showMsg("Pastikan anda telah mengisi email dengan benar");
                }else{

                    if(!respon.optString("id_user").equals("") && !respon.optString("token").equals("")){

                        SharedPreferences settingPref = getSharedPreferences("settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settingPref.edit();
                        editor.putString("<Xy3ggAI7g8uiHrK", respon.optString("id_user"));
                        editor.putString("95FL>jRSp4u", respon.optString("token"));
                        editor.putString("h8xofn32foci48", respon.optString("email"));

                        editor.apply();

                        // When the referral was already rewarded, the dialog cannot be dismissed,
                        // and the dashboard opens only through its button.
                        if(respon.optString("status_ref").equals("duplikat")){

                            new AlertDialog.Builder(KostumLoginActivity.this)
                                    .setMessage("Maaf, kamu telah melakukan pendaftaran dan mendapatkan komisi dari kode referral ini sebelumnya.")
                                    .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            goToDashboard();
                                        }
                                    }).setCancelable(false).show();
                        }else{
                            goToDashboard();
                        }


                    }


                }

            } catch (JSONException e) {
                Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
                GueUtils.logTryError(this, e);
            }
        }else if (code == 6) {

            // A reply that arrives after the reset dialog was closed is ignored.
            if (dialogResetPassword != null && dialogResetPassword.isShowing()) {
                if (GueUtils.cekStatusRespon(response)) {
                    dialogResetPassword.dismiss();
                    new AlertDialog.Builder(KostumLoginActivity.this).setTitle("Reset Password")
                            .setMessage("Email Reset Password telah dikirim, silahkan cek email anda.\n\nJika anda tidak menemukan di inbox, silahkan cek di folder spam.")
                            .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setIcon(R.drawable.ic_check_circle_48px).show();
                } else {
                    dialogResetPassword.dismiss();
                    Toasty.error(KostumLoginActivity.this, "Gagal mengirim email, pastikan email anda sudah benar. Silahkan coba kembali", Toast.LENGTH_LONG).show();
                }
            }

        }else if (code == 7) {
            try{
                JSONObject respon = new JSONObject(response);
                // Only url_challenge is taken from this reply. A parse error is swallowed, leaving
                // it null, so start_daftar then asks for a restart.
                if (respon.has("url_challenge")) {
                    url_challenge = respon.optString("url_challenge", "");
                }
            }catch (Exception e){

            }

        }
    }

    /**
     * A plain dialog with no buttons. The verify methods rely on it to report why input was
     * rejected.
     */
    private void showMsg(String msg) {

        new AlertDialog.Builder(this)
                .setMessage(msg).show();

    }

    /**
     * Clearing the task keeps back navigation from returning to the login screen. The "new" extra
     * is passed to Dashboard_New.
     */
    private void loginSuccess() {

        Intent intent = new Intent(KostumLoginActivity.this, Dashboard_New.class);
        intent.putExtra("new", "new");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        KostumLoginActivity.this.finish();

    }

    /**
     * Without advanced settings, any referral passes. Otherwise an empty value or a single space
     * fails only when wajib_referral is true. Two spaces pass here, and doRegister later strips
     * them to an empty kode_referral.
     */
    private boolean verifyFormReferral(String formText) {

        JSONObject pengaturanLanjutan = GueUtils.getPengaturanLanjutanSetting(this);
        if (pengaturanLanjutan != null) {
            if ((TextUtils.isEmpty(formText) || formText.equals(" ")) && pengaturanLanjutan.optBoolean("wajib_referral", false)) {
                showMsg("Kode referral wajib diinputkan");
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * The password needs more than 4 characters: "abcd" fails and "abcde" passes.
     */
    private boolean verifyPassword(String password) {

        if (password != null && password.length() > 4) {
            return true;
        }
        showMsg("Password terlalu pendek, silahkan input password lebih dari 4 karakter");
        return false;

    }

    /**
     * Used for the full name and the phone number, with the same 5-character minimum as the
     * password.
     */
    private boolean verifyForm(String edittext) {

        if (edittext != null && edittext.length() > 4) {
            return true;
        }
        showMsg("Harap lengkapi kolom yang kosong, minimal 5 karakter");
        return false;

    }

    /**
     * Replays the cached reply. The code 4 branch reads register_page from that same JSON, so no
     * request is made.
     */
    private void changePageLogin(String page) {

        if (page.equals("login")) {

            onTaskCompleted(BrandUtls.getLoginHtml(this), 1);

        } else if (page.equals("daftar")) {

            onTaskCompleted(BrandUtls.getLoginHtml(this), 4);

        }

    }

    private boolean verifyEmail(String email) {

        if (email != null && email.contains("@") && email.length() > 8)
            return true;

        showMsg("Alamat Email tidak valid, silahkan input alamat email dengan benar");
        return false;

    }

    /**
     * Sets up Google sign-in only when Firebase is valid and the premium type is "bisnis" or
     * "pro". The firebaseAuth null check keeps a repeated call from building a second client. Any
     * exception is logged, and allowGoogle stays false.
     */
    public void configureSignIn() {

        try {
            if (GueUtils.checkFirebaseValid(this)) {
                if (GueUtils.getTipePremium(this).equals("bisnis") || GueUtils.getTipePremium(this).equals("pro")) {
                    FirebaseApp app = FirebaseApp.initializeApp(this);
                    if (app != null && firebaseAuth == null) {
                        firebaseAuth = FirebaseAuth.getInstance(app);
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(getString(R.string.default_web_client_id))
                                .requestEmail()
                                .build();

                        // enableAutoManage ties the client's connection to this activity's
                        // lifecycle and reports failures to onConnectionFailed.
                        mGoogleApiClient = new GoogleApiClient.Builder(this)
                                .enableAutoManage(this, this)
                                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                .build();

                        allowGoogle = true;
                    }
                }
            }

        } catch (Exception e) {
            GueUtils.logTryError(KostumLoginActivity.this, e);
        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Trades the Google ID token for a Firebase credential. On success, the same ID token is sent
     * to the server as "auth", and the reply arrives as code 3.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {

        if (firebaseAuth != null) {
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            firebaseAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            if (task.isSuccessful()) {
                                HashMap<String, String> param = new HashMap<String, String>();
                                param.put("url", getString(R.string.endpoint) + "auth/firebase.php");
                                param.put("auth", acct.getIdToken());
                                new HttpRequesterNew(KostumLoginActivity.this, param, 3, KostumLoginActivity.this);
                            } else {
                                // Sign in fails
                                GueUtils.removeSimpleProgressDialog();
                                if (task.getException() != null) {
                                    Toasty.error(KostumLoginActivity.this, "Login gagal dilakukan, silahkan coba lagi. " + task.getException().getMessage(), Toast.LENGTH_LONG, true).show();
                                } else {
                                    Toasty.error(KostumLoginActivity.this, "Login gagal dilakukan, silahkan coba lagi. Empty", Toast.LENGTH_LONG, true).show();
                                }
                            }
                        }
                    });

        } else {
            // Without a Firebase instance, the progress dialog from onActivityResult is removed
            // and an error is shown.
            GueUtils.removeSimpleProgressDialog();
            Toasty.error(KostumLoginActivity.this, "Maaf, login gagal dilakukan, silahkan coba lagi", Toast.LENGTH_LONG, true).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the sign-in intent started from login_dengan_google. A cancelled picker
        // only shows an error.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The progress dialog is shown before the token exchange. The failure paths here
                // and in firebaseAuthWithGoogle remove it.
                GueUtils.showSimpleProgressDialog(KostumLoginActivity.this, "Silahkan Tunggu", "Sedang melakukan login...", false);
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    firebaseAuthWithGoogle(account);
                } catch (ApiException e) {

                    GueUtils.removeSimpleProgressDialog();
                    Toasty.error(KostumLoginActivity.this, "Terjadi error saat mencoba login, " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toasty.error(KostumLoginActivity.this, "Terjadi error saat mencoba login", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Called after registration. Phone verification is required when getVerifHp and
     * checkFirebaseValid are both true, with tipeDaftar 2 and tipe 1. Otherwise the dashboard
     * opens directly.
     */
    private void goToDashboard() {

        if (GueUtils.getVerifHp(KostumLoginActivity.this) && GueUtils.checkFirebaseValid(this)) {
            Intent intent = new Intent(KostumLoginActivity.this, VerifyNomorActivity.class);
            intent.putExtra("tipeDaftar", 2);
            intent.putExtra("tipe", 1);
            startActivity(intent);
            KostumLoginActivity.this.finish();
        } else {
            loginSuccess();
        }

    }

    /**
     * Shows a blocking progress dialog and sends the credentials. The reply is handled as code 2.
     */
    private void doLogin(String email, String password) {

        GueUtils.showSimpleProgressDialog(KostumLoginActivity.this, "Silahkan Tunggu", "Sedang melakukan login...", false);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("url", getString(R.string.endpoint) + "auth/login.php");
        param.put("email", email);
        param.put("password", password);
        new HttpRequesterNew(KostumLoginActivity.this, param, 2, KostumLoginActivity.this);

    }

    private void doRegister(registrasiData dataRegister) {

        // Without saved form data and a challenge key, nothing is sent and no message is shown.
        if (dataRegister != null && key_cf!=null) {
            GueUtils.showSimpleProgressDialog(KostumLoginActivity.this, "Silahkan Tunggu", "Sedang melakukan pendaftaran...", false);

            HashMap<String, String> param = new HashMap<>();
            param.put("url", getString(R.string.endpoint) + "auth/register_v2.php");
            param.put("email", dataRegister.getEmail());
            param.put("password", dataRegister.getPassword());
            param.put("hp", dataRegister.getNomor_hp());
            param.put("nama", dataRegister.getNama_lengkap());
            param.put("key_cf", key_cf);

            // A referral that is null, empty or a single space is left out. Otherwise it is sent
            // with its whitespace removed, together with the device identifier. The reply is
            // handled as code 5.
            if (dataRegister.getReferral() != null && !TextUtils.isEmpty(dataRegister.getReferral()) && !dataRegister.getReferral().equals(" ")) {
                param.put("kode_referral", dataRegister.getReferral().replaceAll("\\s+", ""));
                param.put("id_android", GueUtils.getUniqueIdentifier());
            }

            new HttpRequesterNew(KostumLoginActivity.this, param, 5, KostumLoginActivity.this);

        }

    }

    /**
     * The challenge dialog cannot be cancelled. On success, the key is stored and doRegister runs
     * with the saved form; on failure, nothing further happens.
     */
    private void showChallenge() {

        ChallangeWebView challangeWebView = new ChallangeWebView();
        challangeWebView.setOnVerifyCF(new onVerifyFirebaseStateChange() {
            @Override
            public void onVerifyCompleted(boolean isSuccess, String key) {

                if(isSuccess){

                    key_cf = key;
                    doRegister(registrasiData);

                }

            }

            @Override
            public void onPhoneCodeSent() {

            }
        });
        challangeWebView.setUrl_challange(url_challenge);
        challangeWebView.setCancelable(false);
        challangeWebView.show(getSupportFragmentManager(), "ChallangeWebView");

    }

    /**
     * A holder for one registration attempt. The email is already stripped of whitespace by
     * handleUri.
     */
    class registrasiData {

        private String email;
        private String password;
        private String nama_lengkap;
        private String nomor_hp;
        private String referral;

        public registrasiData(String email, String password, String nama_lengkap, String nomor_hp, String referral) {

            this.email = email;
            this.password = password;
            this.nama_lengkap = nama_lengkap;
            this.nomor_hp = nomor_hp;
            this.referral = referral;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }

        public String getNama_lengkap() {
            return nama_lengkap;
        }

        public String getNomor_hp() {
            return nomor_hp;
        }

        public String getReferral() {
            return referral;
        }
    }

    @Override
    public void onBackPressed() {

        // Back first walks the WebView's own history, which the code 1 branch clears after each
        // load. Only when there is none does it leave the activity.
        if (web_html_login.canGoBack()) {
            web_html_login.goBack();
        } else {
            super.onBackPressed();
        }

    }
}
