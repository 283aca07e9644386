/*
 * Follows one order from the dashboard's custom page to the new-transaction screen, and holds
 * helpers the other order tests share. masuk adds a user to StoreServer and stores its id and
 * token in the app's "settings" preferences. buka opens KostumHalamanTransaksi and waits until its
 * WebView holds the server's page HTML; halaman reads that HTML back, and ketuk passes a link to
 * the page's WebViewClient as a tap would. The end-to-end test checks the created transaction on
 * the TransaksiApi side and the payment details TransaksiBaruActivity shows.
 */
package co.velsaro.KONFIRMASI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import co.velsaro.DASHBOARD.DashboardTest;
import co.velsaro.DASHBOARD.Dashboard_New;
import co.velsaro.KONFIRMASI.KOSTUM_TRANSAKSI.KostumHalamanTransaksi;
import co.velsaro.R;
import co.velsaro.Wait;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import server.StoreServer;
import server.TransaksiApi;

/** An order from the dashboard's custom page, through the item's order page, to the new-transaction screen. */
@RunWith(RobolectricTestRunner.class)
public class KostumHalamanTransaksiTest {

    /** A user on the server, stored in the app as the login screens store it. */
    public static StoreServer.User masuk(String email) throws Exception {
        StoreServer.User user = StoreServer.start().addUser(email, "rahasia1", "Pembeli");
        // commit writes synchronously rather than in the background as apply does, so screens
        // started right after read the stored session.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("<Xy3ggAI7g8uiHrK", user.id).putString("95FL>jRSp4u", user.token).commit();
        return user;
    }

    /** The order page of an item, as an item screen opens it, once the server's page is shown. */
    static KostumHalamanTransaksi buka(String idBarang, boolean bulk) throws Exception {
        // The id_barang and is_bulk extras choose the item and whether the page is a bulk order.
        return buka(new Intent(RuntimeEnvironment.getApplication(), KostumHalamanTransaksi.class)
                .putExtra("id_barang", idBarang).putExtra("is_bulk", bulk));
    }

    static KostumHalamanTransaksi buka(Intent intent) throws Exception {
        KostumHalamanTransaksi page = Robolectric.buildActivity(KostumHalamanTransaksi.class, intent).setup().get();
        // The page is usable only once its HTML has arrived; before that halaman returns null.
        Wait.until(() -> halaman(page) != null);
        return page;
    }

    static String halaman(KostumHalamanTransaksi page) {
        // The last loadDataWithBaseURL call holds the rendered page; null means nothing has been
        // loaded yet.
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) page.findViewById(R.id.web_html)).getLastLoadDataWithBaseURL();
        return load == null ? null : load.data;
    }

    /** A link tap on the page. */
    static void ketuk(KostumHalamanTransaksi page, String link) {
        WebView web = page.findViewById(R.id.web_html);
        // Links in the page are relative to the server, so a tap is simulated as the server URL
        // plus the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StoreServer.URL + link);
    }

    @Test
    public void orderFromTheDashboardToTheNewTransaction() throws Exception {
        StoreServer.User user = masuk("pembeli.trx@velsaro.test");
        // The address added beforehand is what the order page shows as the delivery address.
        TransaksiApi.tambahAlamat(user, "Rumah", "Jl. Mawar 1, Bandung");
        Dashboard_New dashboard = DashboardTest.bukaDashboard().get();
        WebView web = DashboardTest.webKostum(dashboard);
        Wait.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL promo = shadowOf(web).getLastLoadDataWithBaseURL();
        Matcher link = Pattern.compile("href=\"([^\"]*id_barang=1)\"").matcher(promo.data);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The promo page links to item 1; the client must claim that link by returning true and
        // start the order page, which the test then builds from the dashboard's started intent.
        assertTrue(link.find() && client.shouldOverrideUrlLoading(web, promo.baseUrl + link.group(1)));
        KostumHalamanTransaksi page = buka(shadowOf(dashboard).getNextStartedActivity());
        assertTrue(halaman(page).contains("Jl. Mawar 1, Bandung"));
        // Item 1 totals 85000, the same amount the server records as total_bayar and the
        // new-transaction screen shows as Rp85.000.
        assertTrue(halaman(page).contains("Total: 85000"));

        // start_transaksi creates the transaction, starts TransaksiBaruActivity with its payment
        // number and finishes the order page.
        ketuk(page, "start_transaksi");
        Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TransaksiBaruActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
        String nomor = next.getStringExtra("nomor_pembayaran");
        JSONObject trx = TransaksiApi.transaksi.get(nomor);
        assertEquals(user.id, trx.getString("id_user"));
        assertEquals(85000, trx.getInt("total_bayar"));

        TransaksiBaruActivity baru = Robolectric.buildActivity(TransaksiBaruActivity.class, next).setup().get();
        String teks = ((TextView) baru.findViewById(R.id.txt_info_transaksi)).getText().toString();
        assertTrue(teks, teks.contains(nomor) && teks.contains("BCA 1234567890") && teks.contains("Rp85.000"));

        // Links outside the order path are left to the WebView (false), while an order link with
        // is_bulk=1 and amount_topup starts the order page with those values as boolean and string
        // extras.
        assertFalse(client.shouldOverrideUrlLoading(web, promo.baseUrl + "halaman/lain"));
        assertTrue(client.shouldOverrideUrlLoading(web, promo.baseUrl + "transaksi/kostum_transaksi?id_barang=2&is_bulk=1&amount_topup=50000"));
        Intent bulk = shadowOf(dashboard).getNextStartedActivity();
        assertTrue(bulk.getBooleanExtra("is_bulk", false) && "50000".equals(bulk.getStringExtra("amount_topup")));
    }
}
