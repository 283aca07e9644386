package id.webview;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * The base of the app's page clients; each subclass keeps its own activity.
 */
public class MyWebClient extends WebViewClient {

    /**
     * Nothing is stored here; only a subclass can reach the activity.
     */
    public MyWebClient(Activity activity) {
    }
}
