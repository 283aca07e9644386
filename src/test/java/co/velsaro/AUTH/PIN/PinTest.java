/*
 * Drives the PIN settings reached from AkunFragment's list against StoreServer, checking both the
 * user record on the server and the flags GueUtils keeps on the device. Each test logs a fresh
 * user in through shared preferences and adds the account fragment. It then uses bukaBaris to tap
 * a settings row and masukkanPin to type into whichever dialog is latest. Server replies arrive
 * asynchronously, so assertions wait with Wait.until on a visible end state rather than idling
 * once. The rows used are 0 (create or change the PIN), 1 (fingerprint), 2 (send a reset link) and
 * 3 (remove the PIN).
 */
package co.velsaro.AUTH.PIN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import co.velsaro.FRAGMENT_UTAMA.AkunFragment;
import co.velsaro.GueUtils;
import co.velsaro.R;
import co.velsaro.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;

/** PIN settings opened from the account tab, for a logged-in user of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    AppCompatActivity activity;
    AkunFragment akun;
    StoreServer.User user;

    @Before
    public void login() throws Exception {
        // The nanoTime suffix keeps each test's email distinct from every other user added to the
        // server.
        user = StoreServer.start().addUser("pin" + System.nanoTime() + "@velsaro.test", "rahasia", "Pin");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Stores the user's id, token and email under the preference keys the login screens write,
        // before the fragment is added.
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("<Xy3ggAI7g8uiHrK", user.id)
                .putString("95FL>jRSp4u", user.token).putString("h8xofn32foci48", user.email).apply();
        akun = new AkunFragment();
        // commitNow attaches the fragment synchronously, so its list view exists when bukaBaris
        // taps it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, akun).commitNow();
    }

    /** Taps the account tab's PIN row, then the given row of the PIN settings. */
    private void bukaBaris(int baris) {
        // Item 0 of the account list opens the PIN settings as a fragment tagged "setting_pin";
        // idling the main looper runs that pending work before the lookup.
        shadowOf(akun.getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogSettingPin setting = (DialogSettingPin) activity.getSupportFragmentManager().findFragmentByTag("setting_pin");
        ListView rows = setting.requireView().findViewById(R.id.list_setting_pin);
        // Idling after the row tap lets the dialog it opens appear, so
        // ShadowDialog.getLatestDialog finds it next.
        shadowOf(rows).performItemClick(baris);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types into the most recently shown dialog and presses its button, returning that dialog so
     * callers can check whether it stayed open; two calls in a row therefore fill whatever step is
     * showing each time.
     */
    private Dialog masukkanPin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_pin)).setText(pin);
        dialog.findViewById(R.id.button_pin).performClick();
        return dialog;
    }

    /**
     * Sets up an existing PIN on both sides at once, the server record and the local PIN flag,
     * without going through the creation dialogs.
     */
    private void pinSudahAda(String pin) {
        user.pin = pin;
        GueUtils.setPinStatus(activity, true);
    }

    /**
     * The settings count as closed once no fragment with the "setting_pin" tag remains.
     */
    private boolean settingTertutup() {
        return activity.getSupportFragmentManager().findFragmentByTag("setting_pin") == null;
    }

    @Test
    public void buatPinLaluHapusDenganPinItu() throws Exception {
        bukaBaris(0);
        masukkanPin("123456");
        masukkanPin("123456");
        // Creating a PIN asks for it twice; the wait ends only when the local flag is on and the
        // settings fragment is gone, which happens after the server reply is handled.
        Wait.until(() -> GueUtils.getPinStatus(activity) && settingTertutup());
        assertEquals("123456", user.pin);

        // The fingerprint lock is turned on first so the test shows that removing the PIN also
        // clears it.
        GueUtils.setFingerprintLock(activity, true);
        bukaBaris(3);
        Dialog dialog = masukkanPin("123456");
        // Removing the PIN checks it first; on success the server record becomes null, the dialog
        // closes and a toast confirms.
        Wait.until(() -> !GueUtils.getPinStatus(activity) && settingTertutup());
        assertNull(user.pin);
        assertFalse(GueUtils.getFingerprintLock(activity));
        assertFalse(dialog.isShowing());
        assertEquals("PIN berhasil dihapus", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinSalahDitolak() throws Exception {
        pinSudahAda("1111");
        bukaBaris(3);
        Dialog dialog = masukkanPin("9999");
        EditText input = dialog.findViewById(R.id.input_pin);
        // A wrong PIN leaves the dialog open with an error on the input, and neither the local
        // flag nor the server PIN changes.
        Wait.until(() -> input.getError() != null);
        assertEquals("PIN salah", input.getError().toString());
        assertTrue(dialog.isShowing());
        assertTrue(GueUtils.getPinStatus(activity));
        assertEquals("1111", user.pin);
    }

    @Test
    public void ubahPin() throws Exception {
        pinSudahAda("1111");
        bukaBaris(0);
        Dialog dialog = masukkanPin("1111");
        TextView judul = dialog.findViewById(R.id.text_pin);
        // With a PIN already set, row 0 becomes a change: the old PIN is checked first, and only
        // after the server accepts it does the same dialog's title switch to ask for the new one.
        Wait.until(() -> judul.getText().toString().equals("Masukkan PIN baru"));
        masukkanPin("2222");
        Wait.until(() -> !dialog.isShowing());
        assertEquals("2222", user.pin);
        assertTrue(GueUtils.getPinStatus(activity));
    }

    /** Row 2, "Kirim link reset": gives the wait dialog of the request. */
    private Dialog kirimReset() {
        // Row 2 asks for confirmation in an AlertDialog; its positive button starts the request
        // and shows a wait dialog, which is the latest one returned here.
        bukaBaris(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the settings' own close button and idles so the fragment removal finishes.
     */
    private void tutupSetting() {
        ((DialogSettingPin) activity.getSupportFragmentManager().findFragmentByTag("setting_pin")).requireView()
                .findViewById(R.id.button_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resetPin() throws Exception {
        pinSudahAda("1111");
        String token = user.token;
        // A token the server does not know makes the reset request fail with a toast; the real
        // token is put back before the second attempt.
        user.token = "sesi-berakhir";
        kirimReset();
        Wait.until(() -> "Link reset gagal dikirim, silahkan coba lagi".equals(ShadowToast.getTextOfLatestToast()));
        tutupSetting();
        user.token = token;
        kirimReset();
        // On success a new AlertDialog replaces the wait dialog; its message starts with the sent
        // text, and its positive button closes the settings.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog terkirim = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) terkirim.findViewById(android.R.id.message)).getText().toString().startsWith("Link reset berhasil dikirim"));
        terkirim.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settingTertutup());

        // The settings are closed before the reply comes.
        Dialog tunggu = kirimReset();
        tutupSetting();
        // Even with the settings fragment already removed, the wait dialog is dismissed when the
        // reply arrives, and the settings stay closed.
        Wait.until(() -> !tunggu.isShowing());
        assertTrue(settingTertutup());
    }

    @Test
    public void fingerprintDenganBiometrik() {
        pinSudahAda("1111");
        // With biometrics available, row 1 shows an AlertDialog whose positive button turns the
        // fingerprint lock on and shows a toast.
        bukaBaris(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GueUtils.getFingerprintLock(activity));
        assertEquals("Fingerprint telah diaktifkan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fingerprintTanpaBiometrik() {
        // The shadow of the system BiometricManager is told that no biometric is available before
        // the row is opened.
        ShadowBiometricManager biometrik = Shadow.extract(activity.getSystemService(BiometricManager.class));
        biometrik.setCanAuthenticate(false);
        pinSudahAda("1111");
        // The lock starts on, so the test shows that opening row 1 without biometrics turns it off
        // and explains why in the dialog message.
        GueUtils.setFingerprintLock(activity, true);
        bukaBaris(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(GueUtils.getFingerprintLock(activity));
        assertEquals("Perangkat anda tidak memiliki fingerprint, fitur ini tidak dapat diaktifkan.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
