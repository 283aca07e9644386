/*
 * Shows one custom store page in a WebView. initializeContentFragment posts the id_page argument
 * to halaman/get_halaman.php. onTaskCompleted decodes the Base64 "halaman" field as UTF-8 HTML and
 * loads it with the store site as its base URL. A file input on the page stores its callback and
 * sets requestFileChooser; the activity receives the chooser's result and passes it back through
 * setFileChooserResult. Every link the page follows goes through handleUri first.
 */
package co.velsaro.FRAGMENT_UTAMA;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import co.velsaro.AsyncTaskCompleteListener;
import co.velsaro.GetDomainName;
import co.velsaro.GueUtils;
import co.velsaro.HttpRequesterNew;
import co.velsaro.KONFIRMASI.KOSTUM_TRANSAKSI.KostumHalamanTransaksi;
import co.velsaro.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A custom page of the store, argument "id_page": its HTML comes from the server and is shown in a
 * WebView the way the login page is. A file input of the page opens the chooser through the
 * activity, which hands the chosen file back with setFileChooserResult. A link of the store to
 * transaksi/kostum_transaksi opens the order page of its item; other links load in the page.
 */
public class KostumFragment extends Fragment implements AsyncTaskCompleteListener {

    /**
     * True from the start of the chooser until setFileChooserResult; the activity reads it through
     * isRequestFileChooser.
     */
    boolean requestFileChooser = false;
    WebView webView;
    /**
     * Holds the WebView's callback only while a chooser is open. The WebView expects exactly one
     * onReceiveValue call on it, and null means cancelled.
     */
    ValueCallback<Uri[]> filePathCallback;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.z_html, container, false);
        webView = view.findViewById(R.id.web_html);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filePathCallback = callback;
                requestFileChooser = true;
                // The chooser is started from the activity with request code 1, so the result
                // arrives in the activity's onActivityResult, which passes it on here.
                requireActivity().startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1);
                // Returning true tells the WebView that the app shows the chooser and will answer
                // the callback.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads are needed because older platform versions call the String form
                // and newer ones call the request form.
                return handleUri(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }
        });
        initializeContentFragment();
        return view;
    }

    private boolean handleUri(Uri uri) {
        // Only URLs that GetDomainName accepts, with the path exactly transaksi/kostum_transaksi,
        // are intercepted. For example, .../transaksi/kostum_transaksi?id_barang=7&is_bulk=true
        // opens the order page with id_barang "7" and is_bulk true. A link such as
        // .../transaksi/lain returns false and loads in the WebView.
        if (!new GetDomainName(requireContext()).isWebsiteValid(uri.toString())
                || !uri.getPathSegments().equals(Arrays.asList("transaksi", "kostum_transaksi"))) {
            return false;
        }
        startActivity(new Intent(requireActivity(), KostumHalamanTransaksi.class)
                .putExtra("id_barang", uri.getQueryParameter("id_barang"))
                .putExtra("is_bulk", uri.getBooleanQueryParameter("is_bulk", false))
                .putExtra("amount_topup", uri.getQueryParameter("amount_topup")));
        return true;
    }

    public boolean isRequestFileChooser() {
        return requestFileChooser;
    }

    public void setFileChooserResult(Uri uri) {
        // A null uri, from a cancel or a result with no data, passes null, which the WebView
        // treats as cancelled. Clearing the callback and the flag lets the next file input start
        // fresh.
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
        requestFileChooser = false;
    }

    public void initializeContentFragment() {
        // A page not shown yet loads itself when its view is made.
        if (!isAdded()) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("url", getString(R.string.endpoint) + "halaman/get_halaman.php");
        // requireArguments throws if the fragment was created without an arguments bundle.
        param.put("id_page", requireArguments().getString("id_page"));
        new HttpRequesterNew(requireActivity(), param, 1, this);
    }

    @Override
    public void onTaskCompleted(String response, int code) {
        try {
            JSONObject respon = new JSONObject(response);
            // A status other than "ok" leaves the WebView as it was.
            if (respon.optString("status").equals("ok")) {
                // The page travels Base64-encoded and is decoded to bytes, then read as UTF-8
                // text.
                String text = new String(Base64.decode(respon.optString("halaman"), Base64.DEFAULT), "UTF-8");
                // The store site as base URL makes relative links and resources resolve against
                // it, and it also keeps handleUri's domain check meaningful for relative links.
                webView.loadDataWithBaseURL(new GetDomainName(requireContext()).getUrlWebsite(), text, "text/html", "UTF-8", null);
            }
        } catch (Exception e) {
            // A reply that is not JSON or cannot be decoded is only logged, and the page stays
            // blank.
            GueUtils.logTryError(getContext(), e);
        }
    }

    @Override
    public void onTimeOut() {
    }
}
