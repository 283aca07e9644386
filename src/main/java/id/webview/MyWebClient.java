package id.webview;

import android.app.Activity;
import android.webkit.WebViewClient;

public class MyWebClient extends WebViewClient {

    protected final Activity activity;

    public MyWebClient(Activity activity) {
        this.activity = activity;
    }
}
