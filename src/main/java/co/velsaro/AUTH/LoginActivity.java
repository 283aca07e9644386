/*
 * Signs the user in with email and password or, when started with the "firebase" extra, with a
 * Google account through Firebase. Both paths end in onTaskCompleted, with code 1 for
 * auth/login.php and code 2 for auth/firebase.php. On status "ok" the user id, token and email go
 * into the "settings" preferences. The reply then picks the next screen: number verification, a
 * PIN unlock dialog, or the dashboard through loginSuccess. Other statuses show a dialog or a
 * toast, and the two Google-only statuses also sign out of Firebase.
 */
package co.velsaro.AUTH;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import co.velsaro.AUTH.PIN.DialogPINMaster;
import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.DASHBOARD.Dashboard_New;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.R;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import es.dmoral.toasty.Toasty;

import id.CircleIndicator.PinType;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The plain login screen: email and password to auth/login.php, a way to the registration form,
 * and with the extra "firebase" the Google sign-in.
 */
public class LoginActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    EditText l_email, l_password;
    /**
     * Created only on the firebase path in onCreate.
     */
    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        l_email = findViewById(R.id.l_email);
        l_password = findViewById(R.id.l_password);
        findViewById(R.id.l_login).setOnClickListener(v -> {
            HashMap<String, String> param = new HashMap<>();
            param.put("url", getString(R.string.endpoint) + "auth/login.php");
            param.put("email", l_email.getText().toString().replaceAll("\\s+", ""));
            param.put("password", l_password.getText().toString());
            GueUtils.showSimpleProgressDialog(this, "Silahkan Tunggu", "Sedang melakukan login...", false);
            // The activity is its own listener, and request code 1 marks the email path.
            new HttpRequesterNew(this, param, 1, this);
        });
        findViewById(R.id.l_daftar).setOnClickListener(v -> startActivity(new Intent(this, DaftarActivity.class)));

        if (getIntent().getBooleanExtra("firebase", false)) {
            firebaseAuth = FirebaseAuth.getInstance(FirebaseApp.initializeApp(this));
            // requestIdToken with the web client id makes the signed-in account carry an ID token.
            // The Firebase credential needs that token, and so does the auth parameter sent to the
            // server.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
            // Request code 1 is what onActivityResult matches.
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A cancelled sign-in has no account and fails here too.
            try {
                // getResult throws ApiException when sign-in failed, which skips the Firebase step
                // entirely.
                final GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                firebaseAuth.signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                        .addOnCompleteListener(this, task -> {
                            if (task.isSuccessful()) {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("url", getString(R.string.endpoint) + "auth/firebase.php");
                                param.put("auth", account.getIdToken());
                                new HttpRequesterNew(this, param, 2, this);
                            } else {
                                Toasty.error(this, "Login gagal dilakukan, silahkan coba lagi.", Toast.LENGTH_LONG).show();
                            }
                        });
            } catch (ApiException e) {
                Toasty.error(this, "Terjadi error saat mencoba login, " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // codes: 1 email login, 2 google login
    @Override
    public void onTaskCompleted(String response, int code) {
        try {
            JSONObject respon = new JSONObject(response);
            String status = respon.optString("status");
            if (status.equals("ok")) {
                SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
                // The id, token and email are kept under the three keys the session uses; apply
                // writes them in the background.
                editor.putString("<Xy3ggAI7g8uiHrK", respon.optString("id_user"));
                editor.putString("95FL>jRSp4u", respon.optString("token"));
                editor.putString("h8xofn32foci48", respon.optString("email"));
                editor.apply();
                // A no_valid of "1" sends the user to number verification. That screen opens the
                // dashboard itself once the number is verified, so this screen finishes.
                if (respon.optString("no_valid").equals("1")) {
                    startActivity(new Intent(this, VerifyNomorActivity.class));
                    finish();
                } else if (respon.optBoolean("pin_status")) {
                    // The pass flag is cleared before the dialog opens. The dashboard opens only
                    // when the dialog reports a valid PIN; a wrong PIN keeps the dialog open on
                    // this screen.
                    editor.putBoolean("isPinLoginHasPassed", false).apply();
                    DialogPINMaster dialogPINMaster = new DialogPINMaster(this, getSupportFragmentManager());
                    dialogPINMaster.setPinType(PinType.UNLOCK);
                    dialogPINMaster.setOnPinChecked(isValid -> {
                        if (isValid) {
                            loginSuccess();
                        }
                    });
                    dialogPINMaster.showPinDialog();
                } else {
                    loginSuccess();
                }
            } else if (status.equals("invalid_user")) {
                new AlertDialog.Builder(this).setTitle("Login gagal").setIcon(R.drawable.login_error)
                        .setMessage("Email atau Password anda salah/tidak ditemukan.\nSilahkan coba kembali.").show();
            } else if (status.equals("manual")) {
                Toasty.info(this, "Anda telah terdaftar di aplikasi " + getString(R.string.toko_name) + ", Silahkan login menggunakan email dan password.", Toast.LENGTH_LONG).show();
                // The Google session is dropped so the next attempt can use email and password.
                firebaseAuth.signOut();
            } else if (status.equals("client_id")) {
                Toasty.info(this, "Saat ini login dengan google tidak bisa digunakan, silahkan lakukan pendaftaran", Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, DaftarActivity.class));
                firebaseAuth.signOut();
            }
        } catch (Exception e) {
            // A reply that is not JSON gets the same toast as a timeout and is also logged.
            Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
            GueUtils.logTryError(this, e);
        }
    }

    @Override
    public void onTimeOut() {
        Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
    }

    private void loginSuccess() {
        Intent intent = new Intent(this, Dashboard_New.class);
        intent.putExtra("new", "new");
        // NEW_TASK together with CLEAR_TASK removes the login screen and everything below it, so
        // back from the dashboard cannot return here. The "new" extra makes the dashboard fetch
        // the user's settings again.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
