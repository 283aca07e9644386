/*
 * Robolectric tests of DaftarActivity's sign-up: field checks, a captcha challenge shown in a
 * ChallangeWebView dialog, server replies for a duplicate email and a wrong referral, and the link
 * to the terms page. bukaForm takes the real path from SplashActivity through LoginActivity's
 * sign-up link and waits until url_challenge is set. Robolectric's WebView does not run page
 * scripts, so the tests do the page's part: they read the token from the loaded challenge page and
 * call the JavaScript bridge directly.
 */
package co.velsaro.AUTH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import co.velsaro.DASHBOARD.Dashboard_New;
import co.velsaro.GueUtils;
import co.velsaro.PeraturanActivity;
import co.velsaro.R;
import co.velsaro.SplashActivity;
import co.velsaro.Wait;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/** The registration form, opened as the plain login screen opens it, after the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DaftarTest {

    /**
     * Set by bukaForm; the finally block in periksaIsianSebelumDikirim reads it to undo its
     * settings change.
     */
    StoreServer server;
    /**
     * Kept so a test can drive the form's lifecycle, e.g. send it to the background.
     */
    ActivityController<DaftarActivity> form;

    private DaftarActivity bukaForm() throws Exception {
        server = StoreServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity consumes the splash's intent, and its presence means the settings
        // fetch is done.
        Wait.until(() -> shadowOf(splash).getNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.l_daftar).performClick();
        // Builds the form from the intent that the link actually started, so it receives the same
        // extras.
        form = Robolectric.buildActivity(DaftarActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        DaftarActivity daftar = form.get();
        // The challenge address is loaded asynchronously; tapping Daftar before it is set would
        // test nothing real.
        Wait.until(() -> daftar.url_challenge != null);
        return daftar;
    }

    private static EditText field(DaftarActivity daftar, int id) {
        return daftar.findViewById(id);
    }

    private static void isi(DaftarActivity daftar, String nama, String email, String pass, String hp, String referral) {
        field(daftar, R.id.d_nama).setText(nama);
        field(daftar, R.id.d_email).setText(email);
        field(daftar, R.id.d_pass).setText(pass);
        field(daftar, R.id.d_hp).setText(hp);
        field(daftar, R.id.d_referral).setText(referral);
    }

    /** Taps Daftar: the challenge dialog opens; gives its WebView. */
    private static WebView challenge(DaftarActivity daftar) {
        daftar.findViewById(R.id.d_daftar).performClick();
        // Draining the main looper lets the dialog fragment's transaction run, so the tag lookup
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ChallangeWebView) daftar.getSupportFragmentManager().findFragmentByTag("ChallangeWebView")).webView;
    }

    private static ChallangeWebView.CaptchaJavaScriptInterface bridge(WebView web) {
        // The dialog registers its bridge under this name, and Robolectric's shadow returns that
        // same object.
        return (ChallangeWebView.CaptchaJavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidInterface");
    }

    /** Does the page's part: loads the page the dialog loaded and gives its script's token. */
    private static String token(WebView web) throws Exception {
        // With the delimiter \A, next() returns the whole page as one string.
        String halaman = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Takes the quoted argument of the page's onCaptchaSuccess('...') call; if the page has no
        // such call, group(1) throws IllegalStateException.
        Matcher token = Pattern.compile("onCaptchaSuccess\\('([^']+)'\\)").matcher(halaman);
        token.find();
        return token.group(1);
    }

    private static void lolosChallenge(DaftarActivity daftar) throws Exception {
        WebView web = challenge(daftar);
        bridge(web).onCaptchaSuccess(token(web));
    }

    @Test
    public void daftarLewatChallengeSampaiDashboard() throws Exception {
        DaftarActivity daftar = bukaForm();
        String email = "baru" + System.nanoTime() + "@velsaro.test";
        isi(daftar, "Budi Santoso", email, "rahasia1", "081234567890", "");
        lolosChallenge(daftar);
        // peek waits without consuming the intent, so the next line can still take it.
        Wait.until(() -> shadowOf(daftar).peekNextStartedActivity() != null);

        Intent next = shadowOf(daftar).getNextStartedActivity();
        assertEquals(Dashboard_New.class.getName(), next.getComponent().getClassName());
        assertEquals("new", next.getStringExtra("new"));
        StoreServer.User user = server.findEmail(email);
        // The server stored the account with the password as typed.
        assertEquals("rahasia1", user.password);
        // The reply's id, token and email were saved locally, so the user is logged in.
        assertEquals(user.id, GueUtils.getAkun(daftar).get("id_user"));
        assertEquals(user.token, GueUtils.getAkun(daftar).get("token"));
        assertEquals(email, GueUtils.getEmail(daftar));
    }

    @Test
    public void challengeSelesaiSaatFormDiLatar() throws Exception {
        DaftarActivity daftar = bukaForm();
        String email = "latar" + System.nanoTime() + "@velsaro.test";
        isi(daftar, "Budi Santoso", email, "rahasia1", "081234567890", "");
        WebView web = challenge(daftar);
        // The form is paused and stopped before the captcha succeeds, and the success must still
        // lead to the dashboard.
        form.pause().stop();
        bridge(web).onCaptchaSuccess(token(web));
        Wait.until(() -> shadowOf(daftar).peekNextStartedActivity() != null);
        assertEquals(Dashboard_New.class.getName(), shadowOf(daftar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkAturanMembukaTeksnya() throws Exception {
        DaftarActivity daftar = bukaForm();
        TextView teks = daftar.findViewById(R.id.txt_accept_privacy);
        ((Spanned) teks.getText()).getSpans(0, teks.length(), URLSpan.class)[0].onClick(teks);
        PeraturanActivity aturan = Robolectric.buildActivity(PeraturanActivity.class, shadowOf(daftar).getNextStartedActivity()).setup().get();
        TextView isi = aturan.findViewById(R.id.isi_peraturan);
        // The terms text is fetched asynchronously, so the test waits until it is filled.
        Wait.until(() -> isi.length() > 0);
        assertTrue(isi.getText().toString().startsWith("Syarat dan ketentuan"));
    }

    @Test
    public void periksaIsianSebelumDikirim() throws Exception {
        // Makes the referral mandatory; the finally block turns it off again for the other tests.
        StoreServer.start().pengaturan.getJSONObject("pengaturan_lanjutan").put("wajib_referral", true);
        try {
            DaftarActivity daftar = bukaForm();
            // An empty form marks name, phone, email and referral at once.
            daftar.findViewById(R.id.d_daftar).performClick();
            assertEquals("Isi dengan nama lengkap anda", field(daftar, R.id.d_nama).getError().toString());
            assertEquals("Isi dengan nomor telepon atau whatsapp anda", field(daftar, R.id.d_hp).getError().toString());
            assertEquals("Silahkan isi alamat email yang benar", field(daftar, R.id.d_email).getError().toString());
            assertEquals("Kode referral wajib diinputkan", field(daftar, R.id.d_referral).getError().toString());

            // An email without '@' and the password "abcde" are both rejected; the looper is
            // drained before the errors are read.
            isi(daftar, "Budi", "budi.velsaro.test", "abcde", "0812", "REF1");
            daftar.findViewById(R.id.d_daftar).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(daftar.getString(R.string.error_invalid_email), field(daftar, R.id.d_email).getError().toString());
            assertEquals(daftar.getString(R.string.error_invalid_password), field(daftar, R.id.d_pass).getError().toString());
            // A fixed email with an empty password still stops on the password.
            isi(daftar, "Budi", "budi@velsaro.test", "", "0812", "REF1");
            daftar.findViewById(R.id.d_daftar).performClick();
            assertEquals(daftar.getString(R.string.error_invalid_password), field(daftar, R.id.d_pass).getError().toString());
            // No challenge dialog exists, so failed checks never reach the captcha or the server.
            assertNull(daftar.getSupportFragmentManager().findFragmentByTag("ChallangeWebView"));
        } finally {
            server.pengaturan.getJSONObject("pengaturan_lanjutan").put("wajib_referral", false);
        }
    }

    @Test
    public void balasanDuplikatReferralSalahDanChallengeGagal() throws Exception {
        DaftarActivity daftar = bukaForm();
        // An account that already uses the email the form is about to send.
        StoreServer.User lama = server.addUser("lama" + System.nanoTime() + "@velsaro.test", "rahasia1", "Lama");
        isi(daftar, "Budi Santoso", lama.email, "rahasia1", "081234567890", "");
        lolosChallenge(daftar);
        // The test also waits for url_challenge to be set again, so the form is ready for the next
        // attempt.
        Wait.until(() -> field(daftar, R.id.d_email).getError() != null && daftar.url_challenge != null);
        assertEquals("Alamat email ini telah terdaftar", field(daftar, R.id.d_email).getError().toString());

        // A fresh email, so the only reason for the refusal is the unknown referral code.
        isi(daftar, "Budi Santoso", "ref" + System.nanoTime() + "@velsaro.test", "rahasia1", "081234567890", "BUKANKODE");
        lolosChallenge(daftar);
        Wait.until(() -> field(daftar, R.id.d_referral).getError() != null && daftar.url_challenge != null);
        assertEquals("Kode referral salah atau tidak tersedia", field(daftar, R.id.d_referral).getError().toString());

        // A failed captcha shows its reason in a toast, closes the dialog and leaves key_cf unset.
        bridge(challenge(daftar)).onCaptchaFailure("timeout");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gagal: timeout", ShadowToast.getTextOfLatestToast());
        assertNull(daftar.getSupportFragmentManager().findFragmentByTag("ChallangeWebView"));
        assertNull(daftar.key_cf);
    }
}
