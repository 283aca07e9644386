package co.velsaro;

import android.content.Context;

import org.json.JSONObject;

/**
 * The store's own branding: the cached custom login page and the review features of the app
 * settings.
 */
public class BrandUtls {

    public static String getLoginHtml(Context context) {
        // Returns null when no login page is stored.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("login_html", null);
    }

    public static void setLoginHtml(Context context, String html) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("login_html", html).apply();
    }

    public static JSONObject getUlasan(Context context, String key) {
        JSONObject ulasan = GueUtils.getPengaturan(context).optJSONObject("ulasan");
        // Returns null when the settings have no "ulasan" object or it has no entry for key.
        return ulasan == null ? null : ulasan.optJSONObject(key);
    }
}
