/*
 * Checks that Dashboard_New builds its tabs from the navigation entries StoreServer returns and
 * hosts a custom page in a WebView. Each test logs a user in through
 * KostumHalamanTransaksiTest.masuk. bukaDashboard then starts SplashActivity and follows the
 * intent it starts into the dashboard. The order tests reuse both helpers, with position 1 as the
 * custom page "Promo". The tests cover adapter lookups, the file chooser round trip from the
 * page's WebChromeClient back through the activity result, and reloading the page when the
 * activity returns to the front.
 */
package co.velsaro.DASHBOARD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import co.velsaro.FRAGMENT_UTAMA.AkunFragment;
import co.velsaro.FRAGMENT_UTAMA.HomeFragmentNew;
import co.velsaro.FRAGMENT_UTAMA.KostumFragment;
import co.velsaro.KONFIRMASI.KostumHalamanTransaksiTest;
import co.velsaro.R;
import co.velsaro.SplashActivity;
import co.velsaro.Wait;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import server.StoreServer;

/** The dashboard from the server's navigation entries (Home, the custom page "Promo", Akun). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void masuk() throws Exception {
        // Every test starts with a freshly added user stored as logged in, using a per-test email.
        KostumHalamanTransaksiTest.masuk("dash" + System.nanoTime() + "@velsaro.test");
    }

    /** The launcher with the stored user opens the dashboard. */
    public static ActivityController<Dashboard_New> bukaDashboard() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Building the dashboard from the intent the splash started carries over whatever extras
        // the splash put in it; the wait covers the splash's own asynchronous work.
        return Robolectric.buildActivity(Dashboard_New.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    public static WebView webKostum(Dashboard_New dashboard) {
        // In these tests position 1 holds the custom KostumFragment, whose WebView has the id
        // web_html.
        return dashboard.adapterDashboard.getKostumFragmentByPosisi(1).getView().findViewById(R.id.web_html);
    }

    @Test
    public void dashboardShowsTheStoredEntriesAndTheCustomPage() throws Exception {
        Dashboard_New dashboard = bukaDashboard().get();
        ViewPager pager = dashboard.findViewById(R.id.view_pager_dashboard);
        TabLayout tabs = dashboard.findViewById(R.id.tab_dashboard);
        AdapterDashboard adapter = (AdapterDashboard) pager.getAdapter();
        // Three entries in server order: Home as HomeFragmentNew, Promo as a custom page and Akun
        // as AkunFragment.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Promo", tabs.getTabAt(1).getText());
        assertEquals("Akun", tabs.getTabAt(2).getText());
        assertTrue(adapter.getItem(0) instanceof HomeFragmentNew);
        assertTrue(adapter.getItem(2) instanceof AkunFragment);

        ShadowWebView web = shadowOf(webKostum(dashboard));
        // The page HTML comes over the network, so the test waits for loadDataWithBaseURL; the
        // server URL as base lets relative links in the page resolve against it.
        Wait.until(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Promo Velsaro"));
        assertEquals(StoreServer.URL, web.getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void lookupsAndFileChooserHandBack() throws Exception {
        Dashboard_New dashboard = bukaDashboard().get();
        AdapterDashboard adapter = dashboard.adapterDashboard;
        // getPositionByTujuan maps an entry's destination code to its tab: code 5 gives position 1
        // and an absent code 3 gives null; getKostumFragmentByPosisi gives null for a position
        // that is not a custom page.
        assertEquals(Integer.valueOf(1), adapter.getPositionByTujuan(5));
        assertNull(adapter.getPositionByTujuan(3));
        assertNull(adapter.getKostumFragmentByPosisi(0));

        KostumFragment kostum = adapter.getKostumFragmentByPosisi(1);
        WebView web = webKostum(dashboard);
        Uri[][] dipilih = new Uri[1][];
        // Calling the chrome client's onShowFileChooser with a callback that records the picked
        // URIs marks this fragment as the requester and starts an ACTION_GET_CONTENT chooser for
        // result.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> dipilih[0] = value, null);
        assertSame(kostum, adapter.getKostumFragmentWhoRequestFileChooser());
        Intent chooser = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

        Uri file = Uri.parse("content://files/bukti.jpg");
        // Returning RESULT_OK with one data URI delivers it to the callback as a one-element array
        // and clears the request, so the adapter no longer reports a requester.
        shadowOf(dashboard).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, dipilih[0][0]);
        assertFalse(kostum.isRequestFileChooser());
        assertNull(adapter.getKostumFragmentWhoRequestFileChooser());

        // A separate adapter whose only entry is not a custom fragment also reports no requester.
        AdapterDashboard lain = new AdapterDashboard(dashboard.getSupportFragmentManager());
        lain.addFragment(new NavigasiClass("Lain", "", 5, "1", new HomeFragmentNew()));
        assertNull(lain.getKostumFragmentWhoRequestFileChooser());
    }

    @Test
    public void customPageLoadsAgainOnReturn() throws Exception {
        ActivityController<Dashboard_New> controller = bukaDashboard();
        ShadowWebView web = shadowOf(webKostum(controller.get()));
        Wait.until(() -> web.getLastLoadDataWithBaseURL() != null);
        // After the WebView content is overwritten and the activity is paused, stopped, restarted
        // and resumed, the wait passes only once the promo HTML has been loaded again.
        webKostum(controller.get()).loadDataWithBaseURL(null, "halaman lain", "text/html", "UTF-8", null);
        controller.pause().stop().restart().resume();
        Wait.until(() -> web.getLastLoadDataWithBaseURL().data.contains("Promo Velsaro"));
    }
}
