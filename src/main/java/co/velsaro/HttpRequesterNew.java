/*
 * Runs the app's form POSTs. The constructor copies the caller's params, takes out the target URL,
 * adds the stored account fields and hands the rest to post on a new thread. The outcome comes
 * back through a main-looper Handler, so listener callbacks may touch views. post can also be
 * called directly from any background thread; it throws on failure instead of returning null.
 */
package co.velsaro;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the params, all but "url", to params.get("url") together with the stored id_user and
 * token. The request runs off the main thread and starts at once; the reply body goes to
 * onTaskCompleted(body, code) on the main thread, a failure or timeout to onTimeOut(). Either way
 * the simple progress dialog is dismissed.
 */
public class HttpRequesterNew {

    /**
     * Milliseconds, so 20 s for connecting and another 20 s for reading. A stalled request can
     * take about 40 s before it fails, and a change here applies to every later request.
     */
    static int TIMEOUT = 20000;

    public HttpRequesterNew(Activity activity, Map<String, String> params, final int code, final AsyncTaskCompleteListener listener) {
        // Works on a copy, so taking out "url" and adding the account fields leaves the caller's
        // map unchanged.
        final Map<String, String> data = new HashMap<>(params);
        final String url = data.remove("url");
        // Added last, so the stored id_user and token replace any caller params of the same name.
        data.putAll(GueUtils.getAkun(activity));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null after any exception, which the main-thread step treats as a timeout.
                String body = null;
                try {
                    body = post(url, data);
                } catch (Exception e) {
                    GueUtils.logTryError(null, e);
                }
                final String response = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the listener runs, so a dialog the
                        // listener opens is not closed at once.
                        GueUtils.removeSimpleProgressDialog();
                        if (response == null) {
                            listener.onTimeOut();
                        } else {
                            // The request code is passed back unchanged so one listener can tell
                            // its requests apart.
                            listener.onTaskCompleted(response, code);
                        }
                    }
                });
            }
        }).start();
    }

    public static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs follow the map's iteration order. Keys and values are UTF-8 URL-encoded and a null
        // value is sent empty, e.g. {"tipe":"a b"} becomes "tipe=a+b".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200, including other 2xx codes, throws; the constructor's caller then
            // gets onTimeOut.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies until read returns -1 at the end of the stream, then decodes all bytes at
                // once so multibyte characters are not split across buffers.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs whether the body was read or an exception was thrown.
            connection.disconnect();
        }
    }
}
