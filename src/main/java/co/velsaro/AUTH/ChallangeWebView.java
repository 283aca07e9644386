/*
 * Shows a web page in a dialog near the bottom of the screen and reports the page's CAPTCHA result
 * back to the caller. onCreateView sets up the WebView with JavaScript and exposes
 * CaptchaJavaScriptInterface to the page as AndroidInterface. onStart sizes and places the dialog
 * window, then loads url_challange. The page calls onCaptchaSuccess with a token, which is passed
 * to the listener set by setOnVerifyCF, or calls onCaptchaFailure, which shows an error toast;
 * each path that runs closes the dialog. setUrl_challange must be called before onStart to change
 * the page that is loaded.
 */
package co.velsaro.AUTH;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.velsaro.R;

import es.dmoral.toasty.Toasty;

public class ChallangeWebView extends DialogFragment {

    WebView webView;

    /**
     * Default page address, replaced by setUrl_challange.
     */
    String url_challange = "https://api.store.example/auth/challenge_cf.php";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.z_html, container, false);

        webView = view.findViewById(R.id.web_html);
        // Enable JavaScript
        WebSettings webSettings = webView.getSettings();


        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);


        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Transparent, so the white window background set in onStart shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // The page script must use the name AndroidInterface to reach the bridge methods.
        webView.addJavascriptInterface(new CaptchaJavaScriptInterface(), "AndroidInterface");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }
        });







        return view;
    }


    public class CaptchaJavaScriptInterface {

        /**
         * Bridge methods run on a WebView background thread, so the listener and the dismiss are
         * posted to the UI thread. The page may answer after the activity has saved its state, so
         * the dismiss allows state loss. When there is no activity or no listener, the token is
         * dropped and the dialog stays open.
         */
        @JavascriptInterface
        public void onCaptchaSuccess(String token) {

            if(getActivity() != null && onVerifyListener != null){
                getActivity().runOnUiThread(() -> {

                    onVerifyListener.onVerifyCompleted(true, token);
                    dismissAllowingStateLoss();

                });
            }


        }

        /**
         * Runs on a bridge thread like onCaptchaSuccess. The error code appears in the toast, and
         * the listener is not told about the failure.
         */
        @JavascriptInterface
        public void onCaptchaFailure(String errorCode) {
            // Handle the CAPTCHA failure in your Java code

            if(getActivity() != null ){
                getActivity().runOnUiThread(() -> {

                    Toasty.error(getActivity(), "Gagal: "+errorCode, Toast.LENGTH_SHORT).show();
                    dismissAllowingStateLoss();

                });
            }

        }
    }




    /**
     * Receives only successful results; failures reach the user only through the toast.
     */
    onVerifyFirebaseStateChange onVerifyListener;

    public void setOnVerifyCF(onVerifyFirebaseStateChange onVerify){
        this.onVerifyListener = onVerify;
    }

    public void setUrl_challange(String url_challange) {
        this.url_challange = url_challange;
    }

    @Override
    public void onStart() {
        super.onStart();


        // The dialog window can be configured only once the dialog starts. These null checks also
        // guard the page load, so when there is no window, no page is loaded.
        if(getDialog() != null){
            if(getDialog().getWindow() != null){
                Window window = getDialog().getWindow();
                window.setGravity(Gravity.BOTTOM);

                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.windowAnimations = android.R.style.Animation_InputMethod;

                // Offset from the bottom, converted from dp to pixels
                float density = getResources().getDisplayMetrics().density;
                // Raises the dialog 86 dp above the bottom edge; at a density of 2.0 this is 172
                // pixels.
                layoutParams.y = (int) (86 * density);

                window.setAttributes(layoutParams);

                // Loaded in onStart, so the page loads again each time the dialog is started
                // again, for example after the app returns from the background.
                webView.loadUrl(url_challange);


            }
        }


    }




}
