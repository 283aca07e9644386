/*
 * Robolectric tests of KostumLoginActivity, which shows a login page supplied by the server in a
 * WebView and acts on the links that page loads. buka runs SplashActivity and starts the activity
 * from the intent it produced; bukaHalaman then waits until the page was loaded with
 * loadDataWithBaseURL. tap hands a URL straight to the WebViewClient, as a link click would, and
 * drains the main looper. cekMasuk takes the next started activity and checks that it is the
 * dashboard and that the id, token and email were saved. Other tests cover the plain login screen,
 * a broken page reply, Google sign-in and password reset.
 */
package co.velsaro.AUTH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import co.velsaro.BrandUtls;
import co.velsaro.DASHBOARD.AdapterDashboard;
import co.velsaro.DASHBOARD.Dashboard_New;
import co.velsaro.GueUtils;
import co.velsaro.R;
import co.velsaro.SplashActivity;
import co.velsaro.Wait;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/** The store's login page as the launcher opens it; its links reach the activity's WebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set by the helpers: server by buka, login and web by bukaHalaman.
     */
    StoreServer server;
    KostumLoginActivity login;
    WebView web;

    private KostumLoginActivity buka() throws Exception {
        server = StoreServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek waits without consuming, so the next line can get the same intent.
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(KostumLoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private void bukaHalaman() throws Exception {
        login = buka();
        web = login.findViewById(R.id.web_html_login);
        // A non-null last load means the custom page has been delivered to the WebView.
        Wait.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
    }

    private void tap(String url) {
        // The override's return value is ignored; only the actions it triggers are checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String pesanDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView pesan = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // Returns an empty string when there is no dialog, no message view or the dialog is
        // closed, so startsWith checks fail quietly and can be polled.
        return pesan != null && dialog.isShowing() ? pesan.getText().toString() : "";
    }

    private static Intent cekMasuk(Activity activity, StoreServer.User user) throws Exception {
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Consuming the intent means a later check sees only activities started after this one.
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(Dashboard_New.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(user.id, GueUtils.getAkun(activity).get("id_user"));
        assertEquals(user.token, GueUtils.getAkun(activity).get("token"));
        assertEquals(user.email, GueUtils.getEmail(activity));
        return dashboard;
    }

    @Test
    public void loginLewatLinkHalaman() throws Exception {
        bukaHalaman();
        StoreServer.User user = server.addUser("masuk" + System.nanoTime() + "@velsaro.test", "rahasia1", "Sari");
        user.poin = 70;
        // The page's login link carries the email and password as query parameters.
        tap(StoreServer.URL + "akun/start_login?email=" + user.email + "&password=rahasia1");
        Dashboard_New dashboard = Robolectric.buildActivity(Dashboard_New.class, cekMasuk(login, user)).setup().get();
        // The dashboard refreshes the point total from the server before the conversion dialog can
        // show 70.
        Wait.until(() -> GueUtils.getTotalPoin(dashboard) == 70);
        ViewPager pager = dashboard.findViewById(R.id.view_pager_dashboard);
        // Page 2 holds the account tab, and its row 1 opens the conversion dialog.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(((AdapterDashboard) pager.getAdapter()).getAkunFragment().getListView()).performItemClick(1);
        TextView poin = ShadowDialog.getLatestDialog().findViewById(R.id.txt_info_poin_convert);
        // The actual text is the assertion message, so a failure shows what the dialog said.
        assertTrue(poin.getText().toString(), poin.getText().toString().contains(" anda : 70 "));
    }

    @Test
    public void loginDenganPin() throws Exception {
        bukaHalaman();
        StoreServer.User user = server.addUser("pin" + System.nanoTime() + "@velsaro.test", "rahasia1", "Sari");
        // An account with a PIN gets a PIN dialog before the login completes.
        user.pin = "123456";
        tap(StoreServer.URL + "akun/start_login?email=" + user.email + "&password=rahasia1");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.input_pin) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pin = dialog.findViewById(R.id.input_pin);
        pin.setText("654321");
        dialog.findViewById(R.id.button_pin).performClick();
        // A wrong PIN marks the field and starts no activity.
        Wait.until(() -> "PIN salah".equals(String.valueOf(pin.getError())));
        assertNull(shadowOf(login).peekNextStartedActivity());
        pin.setText("123456");
        dialog.findViewById(R.id.button_pin).performClick();
        cekMasuk(login, user);
    }

    @Test
    public void isianSalahDomainLainDanAksiLain() throws Exception {
        bukaHalaman();
        // An email without '@' is refused before any request, with an explanation in a dialog.
        tap(StoreServer.URL + "akun/start_login?email=sari.velsaro&password=rahasia1");
        assertTrue(pesanDialog().startsWith("Alamat Email tidak valid"));
        // The four-character password "abcd" is refused locally.
        tap(StoreServer.URL + "akun/start_login?email=sari@velsaro.test&password=abcd");
        assertTrue(pesanDialog().startsWith("Password terlalu pendek"));
        assertNull(shadowOf(login).peekNextStartedActivity());

        StoreServer.User user = server.addUser("salah" + System.nanoTime() + "@velsaro.test", "rahasia1", "Sari");
        // A wrong password passes the local checks and is refused by the server.
        tap(StoreServer.URL + "akun/start_login?email=" + user.email + "&password=rahasia2");
        Wait.until(() -> pesanDialog().startsWith("Email atau Password anda salah"));
        assertNull(shadowOf(login).peekNextStartedActivity());

        // A login link on another host is refused with a toast.
        tap("http://lain.example/akun/start_login?email=" + user.email + "&password=rahasia1");
        assertEquals("Nama domain salah", ShadowToast.getTextOfLatestToast());
        // A path on the store's own host that is not a known action is refused as well.
        tap(StoreServer.URL + "akun/hapus_akun");
        assertEquals("Tidak diizinkan membuka halaman lain", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tanpaHalamanLoginBiasa() throws Exception {
        // Without a custom page the plain login screen takes over, and logs in the same way.
        server = StoreServer.start();
        StoreServer.User user = server.addUser("biasa" + System.nanoTime() + "@velsaro.test", "rahasia1", "Sari");
        String halaman = server.loginPage;
        // Hides the custom page; the finally block puts it back so the other tests still get it.
        server.loginPage = null;
        try {
            KostumLoginActivity tanpaHalaman = buka();
            // Without a page, the activity forwards to LoginActivity.
            Wait.until(() -> shadowOf(tanpaHalaman).peekNextStartedActivity() != null);
            Intent next = shadowOf(tanpaHalaman).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            LoginActivity polos = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            ((EditText) polos.findViewById(R.id.l_email)).setText(user.email);
            ((EditText) polos.findViewById(R.id.l_password)).setText("rahasia1");
            polos.findViewById(R.id.l_login).performClick();
            cekMasuk(polos, user);
        } finally {
            server.loginPage = halaman;
        }
    }

    @Test
    public void balasanRusakTidakDisimpan() throws Exception {
        server = StoreServer.start();
        // Replaces the handler with one that returns non-JSON text; the returned previous route
        // lets the finally block restore it.
        StoreServer.Route asli = server.route("auth/get_kostum_login.php", request -> "gangguan server");
        try {
            KostumLoginActivity rusak = buka();
            // The refresh indicator stopping means the broken request has finished.
            Wait.until(() -> !((SwipeRefreshLayout) rusak.findViewById(R.id.swipe_container_login)).isRefreshing());
            // The unusable reply is not cached as the login page.
            assertNull(BrandUtls.getLoginHtml(rusak));
        } finally {
            server.route("auth/get_kostum_login.php", asli);
        }
        bukaHalaman();
        // Once the route is restored, the real page loads, so nothing broken was cached in
        // between.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Masuk ke Velsaro"));
    }

    @Test
    public void loginDenganGoogle() throws Exception {
        bukaHalaman();
        String email = "google" + System.nanoTime() + "@gmail.test";
        // A sign-in result without an account, then one that Firebase refuses: the wait dialog closes.
        for (Intent gagal : new Intent[]{new Intent(), new Intent().putExtra("email", email).putExtra("id_token", "")}) {
            tap(StoreServer.URL + "akun/login_dengan_google");
            shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, gagal);
            // Each failed result closes the wait dialog instead of leaving it open.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        tap(StoreServer.URL + "akun/login_dengan_google");
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // Shaped like a JWT: header, base64url payload holding the email, and a last part of
        // arbitrary text.
        String idToken = "eyJhbGciOiJSUzI1NiJ9." + Base64.getUrlEncoder().encodeToString(("{\"email\":\"" + email + "\"}").getBytes()) + ".tanda";
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("email", email).putExtra("id_token", idToken));
        // The first Google sign-in with an unknown email creates the account on the server, marked
        // google.
        Wait.until(() -> server.findEmail(email) != null);
        StoreServer.User user = server.findEmail(email);
        assertTrue(user.google);
        cekMasuk(login, user);
    }

    @Test
    public void resetPassword() throws Exception {
        bukaHalaman();
        StoreServer.User user = server.addUser("lupa" + System.nanoTime() + "@velsaro.test", "rahasia1", "Sari");
        tap(StoreServer.URL + "akun/lupa_password");
        // The lupa_password link opens the reset dialog.
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.email_reset)).setText(user.email);
        reset.findViewById(R.id.reset_password_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> pesanDialog().startsWith("Email Reset Password telah dikirim"));
        // After the success message, the reset dialog has closed.
        assertFalse(reset.isShowing());
    }
}
