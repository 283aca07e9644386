/*
 * Static helpers used across the app's screens. The settings are one JSON string: each getter
 * reads and parses it again and falls back to the opt default when a key is missing, and each
 * setter rewrites the whole string. A change to a returned object therefore stays only if it goes
 * back through setPengaturan. The progress dialog is a single static slot: showing a new one first
 * removes the old one, and HttpRequesterNew clears it when a reply arrives.
 */
package co.velsaro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import co.velsaro.KONFIRMASI.TransaksiBaruActivity;

import es.dmoral.toasty.Toasty;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers: reply checks, price text, the simple progress dialog, and the app settings that
 * the launcher stores from the server (read and written here under "pengaturan" in the "settings"
 * preferences, where the login screens store the user's credentials too).
 */
public class GueUtils {

    /**
     * Holds at most one dialog for the whole app, whatever activity showed it; null when none is
     * held.
     */
    private static ProgressDialog progressDialog;

    /**
     * A reply is accepted only when it parses as a JSON object whose "status" is exactly "ok". Bad
     * JSON, an array or a missing status gives false.
     */
    public static boolean cekStatusRespon(String response) {
        try {
            return new JSONObject(response).optString("status").equals("ok");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rounds to whole rupiah and groups thousands with dots, e.g. "12500.6" rounds to 12501 and
     * prints as "Rp12.501". Text that does not parse, including null, counts as 0.
     */
    public static String getAngkaHarga(String angka) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        long nilai;
        try {
            nilai = Math.round(Double.parseDouble(angka));
        } catch (Exception e) {
            nilai = 0;
        }
        return "Rp" + new DecimalFormat("#,###", symbols).format(nilai);
    }

    public static void showSimpleProgressDialog(Activity activity) {
        // The default is a dialog that cannot be cancelled, with no title and a "Loading..."
        // message.
        showSimpleProgressDialog(activity, null, "Loading...", false);
    }

    public static void showSimpleProgressDialog(Activity activity, String title, String message, boolean cancelable) {
        // Drops any dialog still held, so a second call never leaves an earlier dialog on screen
        // with nothing pointing to it.
        removeSimpleProgressDialog();
        try {
            progressDialog = ProgressDialog.show(activity, title, message);
            progressDialog.setCancelable(cancelable);
        } catch (Exception e) {
            // ProgressDialog.show can throw, for example when the activity's window is already
            // gone; the error is only logged, and the slot stays null.
            logTryError(activity, e);
        }
    }

    /**
     * May be called when nothing is showing; the slot is cleared even when dismiss throws.
     */
    public static void removeSimpleProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            logTryError(null, e);
        }
        progressDialog = null;
    }

    public static void logTryError(Context context, Exception e) {
        // The tag is the caller's simple class name, or "GueUtils" when no context is given. A
        // null message is logged as "null".
        Log.e(context == null ? "GueUtils" : context.getClass().getSimpleName(), String.valueOf(e.getMessage()), e);
    }

    public static String getUniqueIdentifier() {
        // Joins six Build fields and makes a name-based UUID from them. Devices that share all six
        // values get the same id, and the id does not change across reinstalls.
        String perangkat = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(perangkat.getBytes()).toString();
    }

    public static Intent getIntentNewTransaksi(Context context, String tipe, Bundle bundle) {
        Intent intent = new Intent(context, TransaksiBaruActivity.class);
        intent.putExtra("tipe", tipe);
        // The bundle's extras are added after "tipe", so a "tipe" key inside the bundle replaces
        // the one passed in.
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * True when a user is stored; else says that the user has to log in first.
     */
    public static boolean onStatusAkunCheck(Activity activity) {
        // A missing id_user reads as "", so both a stored empty id and no id at all count as
        // logged out.
        if (!TextUtils.isEmpty(getAkun(activity).get("id_user"))) {
            return true;
        }
        Toasty.warning(activity, "Silahkan login terlebih dahulu", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * The stored id_user and token, sent with every request.
     */
    public static Map<String, String> getAkun(Context context) {
        // The login data shares the "settings" file with the app settings. Each value is read
        // under its fixed key, and a missing value comes back as "".
        SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Map<String, String> akun = new HashMap<>();
        akun.put("id_user", pref.getString("<Xy3ggAI7g8uiHrK", ""));
        akun.put("token", pref.getString("95FL>jRSp4u", ""));
        return akun;
    }

    public static String getEmail(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("h8xofn32foci48", "");
    }

    public static JSONObject getPengaturan(Context context) {
        try {
            // A missing entry reads as "{}", and corrupt text also yields an empty object, so
            // callers always get a non-null object to query.
            return new JSONObject(context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("pengaturan", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void setPengaturan(Context context, JSONObject pengaturan) {
        // The apply call updates the in-memory preferences at once and writes to disk later, so a
        // getPengaturan right after it already sees the new value.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("pengaturan", pengaturan.toString()).apply();
    }

    /**
     * Stores the settings reply of app/pengaturan.php; the device's own fingerprint choice stays.
     */
    public static void simpanPengaturan(Context context, String response) {
        try {
            // The whole stored object is replaced by the reply. The old fingerprint choice has to
            // be read before setPengaturan runs, or it would be lost.
            JSONObject pengaturan = new JSONObject(response);
            pengaturan.put("fingerprint_lock", getFingerprintLock(context));
            setPengaturan(context, pengaturan);
        } catch (JSONException e) {
            // A reply that is not a JSON object is only logged, and the settings stored before
            // stay as they were.
            logTryError(context, e);
        }
    }

    private static void setNilai(Context context, String key, Object nilai) {
        try {
            // Read, change, write back. JSONObject.put returns the same object, so the updated
            // copy is what gets stored.
            setPengaturan(context, getPengaturan(context).put(key, nilai));
        } catch (JSONException e) {
            logTryError(context, e);
        }
    }

    public static Integer getTotalPoin(Context context) {
        return getPengaturan(context).optInt("total_poin", 0);
    }

    public static JSONObject getConvertSaldo(Context context) {
        // Null when the settings have no "convert_saldo" object.
        return getPengaturan(context).optJSONObject("convert_saldo");
    }

    public static String getNamaPoin(Context context) {
        return getPengaturan(context).optString("nama_poin", "Poin");
    }

    public static String getNamaSaldo(Context context) {
        return getPengaturan(context).optString("nama_saldo", "Saldo");
    }

    public static boolean getLoginGoogle(Context context) {
        return getPengaturan(context).optBoolean("login_google");
    }

    public static boolean checkFirebaseValid(Context context) {
        return getPengaturan(context).optBoolean("firebase_valid");
    }

    public static String getTipePremium(Context context) {
        return getPengaturan(context).optString("tipe_premium");
    }

    public static boolean getVerifHp(Context context) {
        return getPengaturan(context).optBoolean("verif_hp");
    }

    public static JSONObject getPengaturanLanjutanSetting(Context context) {
        return getPengaturan(context).optJSONObject("pengaturan_lanjutan");
    }

    public static boolean getPinStatus(Context context) {
        return getPengaturan(context).optBoolean("pin_status");
    }

    public static void setPinStatus(Context context, boolean status) {
        setNilai(context, "pin_status", status);
    }

    public static boolean getFingerprintLock(Context context) {
        return getPengaturan(context).optBoolean("fingerprint_lock");
    }

    public static void setFingerprintLock(Context context, boolean lock) {
        setNilai(context, "fingerprint_lock", lock);
    }

    public static boolean getIsReseller(Context context) {
        return getPengaturan(context).optBoolean("is_reseller");
    }

    public static int getStatusVerified(Context context, int bawaan) {
        // The caller picks the fallback, because there is no fixed default for a missing status.
        return getPengaturan(context).optInt("status_verified", bawaan);
    }
}
