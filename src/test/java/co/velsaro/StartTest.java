/*
 * Runs the app's first two screens under Robolectric against StoreServer. SplashActivity must
 * start KostumLoginActivity and leave the server's point name readable through GueUtils. The login
 * screen, built from that same intent, must then load the server's login HTML into its WebView
 * with StoreServer.URL as base.
 */
package co.velsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import co.velsaro.AUTH.KostumLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import server.StoreServer;

/** The start as the app runs it: the launcher, then the store's login page from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStoresSettingsAndShowsTheLoginPage() throws Exception {
        // Set before the splash is built, so the settings it fetches already hold this name.
        StoreServer.start().pengaturan.put("nama_poin", "Koin");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Peeking only waits for the launch without taking the intent, which the next line
        // consumes.
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(KostumLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Koin", GueUtils.getNamaPoin(splash));

        KostumLoginActivity login = Robolectric.buildActivity(KostumLoginActivity.class, next).setup().get();
        ShadowWebView web = shadowOf((WebView) login.findViewById(R.id.web_html_login));
        Wait.until(() -> web.getLastLoadDataWithBaseURL() != null);
        System.out.println("First screen (KostumLoginActivity) shows:\n" + web.getLastLoadDataWithBaseURL().data);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Masuk ke Velsaro"));
        assertEquals(StoreServer.URL, web.getLastLoadDataWithBaseURL().baseUrl);
    }
}
