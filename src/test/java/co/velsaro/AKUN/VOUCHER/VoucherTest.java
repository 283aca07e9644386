/*
 * Robolectric tests of the account tab's points-to-saldo conversion dialog, of the public and
 * personal voucher lists, and of the point-history text, all run against StoreServer. buka stores
 * a login and runs SplashActivity so the settings are fetched, then attaches AkunFragment to a
 * bare host activity kept in the static field host. klik taps a list row; convert opens the
 * conversion dialog from row 1, isi reads its state and tukarkan confirms it. Rows 2 and 3 open
 * the voucher lists, which daftar reads as text. The server settings are reset before and after
 * each test, so changes one test makes do not carry over.
 */
package co.velsaro.AKUN.VOUCHER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.velsaro.FRAGMENT_UTAMA.AkunFragment;
import co.velsaro.GueUtils;
import co.velsaro.R;
import co.velsaro.SplashActivity;
import co.velsaro.Wait;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;
import server.VoucherApi;

@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    @Before
    @After
    public void pengaturan() throws Exception {
        // At 10 points to 1000 saldo, each point is worth 100, so 30 points give Rp3.000; the
        // names Poin and Saldo appear in the dialog's messages.
        StoreServer.start().pengaturan.put("nama_poin", "Poin").put("nama_saldo", "Saldo")
                .put("convert_saldo", new JSONObject().put("jumlah_poin", 10).put("jumlah_saldo", 1000));
    }

    public static StoreServer.User user(String nama) throws Exception {
        // nanoTime makes every email unique, so tests never reuse an account already held by the
        // server.
        return StoreServer.start().addUser(nama + System.nanoTime() + "@velsaro.test", "rahasia", nama);
    }

    /**
     * Set by buka and read later by daftar(), which needs the host's fragments even after
     * host.recreate().
     */
    static ActivityController<AppCompatActivity> host;

    /** A user stored as the login does (or none), the launcher's settings fetch, the account tab. */
    public static AkunFragment buka(StoreServer.User user) throws Exception {
        // clear() wipes the account stored by an earlier test, so a null user leaves the app
        // logged out.
        SharedPreferences.Editor pref = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear();
        if (user != null) {
            // The id, token and email go under the keys that the app reads its account from.
            pref.putString("<Xy3ggAI7g8uiHrK", user.id).putString("95FL>jRSp4u", user.token).putString("h8xofn32foci48", user.email);
        }
        pref.commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starting its next activity marks the end of its settings fetch.
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AkunFragment akun = new AkunFragment();
        // commitNow attaches the fragment at once, so its list exists when the test taps it.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, akun).commitNow();
        return akun;
    }

    public static AkunFragment klik(AkunFragment akun, int baris) {
        shadowOf(akun.getListView()).performItemClick(baris);
        return akun;
    }

    static StoreServer.User user(int poin) throws Exception {
        StoreServer.User user = user("Ani");
        user.poin = poin;
        return user;
    }

    /**
     * Logs in fresh, taps row 1 of the account tab and returns the dialog that tap opened.
     */
    static Dialog convert(StoreServer.User user) throws Exception {
        klik(buka(user), 1);
        return ShadowDialog.getLatestDialog();
    }

    static String isi(Dialog dialog, String poin) {
        TextView edit = dialog.findViewById(R.id.edit_convert_poin);
        if (poin != null) edit.setText(poin);
        // Returns text, error, resulting saldo and button state joined by spaces, e.g. "30 null
        // Rp3.000 true" when there is no error and 30 points give 30 × 100.
        return edit.getText() + " " + edit.getError() + " " + ((TextView) dialog.findViewById(R.id.txt_saldo_akhir_poin)).getText()
                + " " + dialog.findViewById(R.id.btn_convert_poin).isEnabled();
    }

    /**
     * The convert button first opens a confirmation AlertDialog, and only its positive button
     * sends the request.
     */
    static void tukarkan(Dialog dialog) {
        dialog.findViewById(R.id.btn_convert_poin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void convertFromAccountTabMovesPointsToSaldo() throws Exception {
        StoreServer.User user = user(50);
        Dialog dialog = convert(user);
        // 30 of the 50 points at 100 each gives Rp3.000, and the button is enabled.
        assertEquals("30 null Rp3.000 true", isi(dialog, "30"));
        tukarkan(dialog);
        Wait.until(() -> !dialog.isShowing());
        assertEquals("Poin berhasil diubah ke Saldo", ShadowToast.getTextOfLatestToast());
        // The server debited 30 of 50 points and credited 30 × 100 = 3000 saldo.
        assertEquals("20 3000", user.poin + " " + user.saldo);
        // The locally stored point total catches up asynchronously, so the test waits for 20.
        Wait.until(() -> GueUtils.getTotalPoin(dialog.getContext()) == 20);
    }

    @Test
    public void inputErrorsAndRefusals() throws Exception {
        // With only 5 points the dialog refuses any input and keeps the button disabled.
        assertEquals("10 Poin Anda belum cukup untuk di ubah ke Saldo Rp0 false", isi(convert(user(5)), "10"));
        StoreServer.User user = user(50);
        Dialog dialog = convert(user);
        // The input rules checked in turn: at least 10, no more than the points held, and a
        // multiple of 10.
        assertEquals("5 Jumlah minimal harus 10 Poin Rp0 false", isi(dialog, "5"));
        assertEquals("60 Nilai melebihi jumlah Poin yang anda miliki Rp0 false", isi(dialog, "60"));
        assertEquals("25 Inputkan nilai kelipatan 10 Rp0 false", isi(dialog, "25"));
        ViewGroup chips = dialog.findViewById(R.id.grup_nominal_convert);
        // With 50 points the dialog offers two preset chips; tapping the second fills in 40, which
        // makes Rp4.000.
        assertEquals(2, chips.getChildCount());
        chips.getChildAt(1).performClick();
        assertTrue(isi(dialog, null).matches("40 .* Rp4.000 true"));

        user.poin = 30; // spent meanwhile: refused, the dialog stays
        tukarkan(dialog);
        // The refusal arrives on a background reply, so the test waits for the toast.
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Poin gagal diconvert"));
        assertTrue(dialog.isShowing() && user.poin == 30);

        ShadowToast.reset(); // no points, then no rate: refused
        convert(user(0));
        assertEquals("Belum bisa melakukan convert saldo", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A saldo rate of 0 is refused in the same way as having no points.
        StoreServer.start().pengaturan.getJSONObject("convert_saldo").put("jumlah_saldo", 0);
        convert(user(50));
        assertEquals("Belum bisa melakukan convert saldo", ShadowToast.getTextOfLatestToast());
    }

    static JSONObject voucher(String id, String berakhir, String pengaturan) throws Exception {
        // Every voucher takes 10000 off a minimum spend of 50000 and costs 100 points, so rows
        // differ only in code, end date and settings.
        return new JSONObject().put("id_voucher", id).put("kode_voucher", "K" + id).put("tanggal_berakhir", berakhir)
                .put("jumlah_potongan", "10000").put("minimal_belanja", "50000").put("pengaturan_voucher", pengaturan).put("jumlah_poin", "100");
    }

    static String daftar(StoreServer.User user, int baris) throws Exception {
        klik(buka(user), baris);
        // Runs the pending transaction that puts the voucher list over the account tab.
        shadowOf(Looper.getMainLooper()).idle();
        return daftar();
    }

    /** The voucher list on top of the account tab, once loaded. */
    static String daftar() throws Exception {
        // Index 0 is AkunFragment, and index 1 is the voucher list added on top of it.
        View view = host.get().getSupportFragmentManager().getFragments().get(1).requireView();
        // The progress view turning GONE means the list request has finished.
        Wait.until(() -> view.findViewById(R.id.progress_notif).getVisibility() == View.GONE);
        TextView kosong = view.findViewById(R.id.textView40);
        if (kosong.isShown()) return kosong.getText().toString();
        RecyclerView rv = view.findViewById(R.id.rv_belum_dibaca);
        StringBuilder teks = new StringBuilder();
        // Joins the visible TextViews of each row with '|'; hidden ones are skipped, which is why
        // a row without transaction limits has one field fewer.
        for (int i = 0; i < rv.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rv.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j).isShown()) teks.append(((TextView) row.getChildAt(j)).getText()).append('|');
            }
        }
        return teks.toString();
    }

    @Test
    public void publicListShowsOpenVouchers() throws Exception {
        VoucherApi.vouchers.clear();
        VoucherApi.vouchers.addAll(Arrays.asList(voucher("1", "2099-12-31", "{\"min_trans\":\"5\",\"max_trans\":\"9\"}"),
                voucher("2", "2001-01-01", ""), voucher("3", "2099-06-30", "{\"max_trans\":\"9\"}")));
        // Voucher 2 ended in 2001 and is left out; K3's settings have no min_trans, and its row
        // shows no transaction line.
        assertEquals("K1|Potongan Rp10.000|Berlaku s/d 2099-12-31|Minimal belanja Rp50.000|Minimal Transaksi : 5. Maksimal Transaksi : 9|100 Poin|"
                + "K3|Potongan Rp10.000|Berlaku s/d 2099-06-30|Minimal belanja Rp50.000|100 Poin|", daftar(user(0), 2));
    }

    @Test
    public void myVoucherListEmptyThenWithHeldVouchers() throws Exception {
        StoreServer.User user = user(0);
        assertEquals("Belum ada data voucher", daftar(user, 3));
        VoucherApi.vouchers.clear();
        VoucherApi.vouchers.add(voucher("2", "2001-01-01", ""));
        VoucherApi.voucherUser.put(user.id, Arrays.asList(
                new JSONObject().put("id_voucher", "2").put("tanggal_redeem", "2000-12-01").put("status_pakai", "1")));
        // A voucher the user holds is listed even after its end date, with the redeem date and
        // used state instead of the validity lines.
        assertEquals("K2|Potongan Rp10.000|Ditukar 2000-12-01|Sudah dipakai|", daftar(user, 3));
        // After the host is recreated, the restored list shows the same row without a new tap.
        host.recreate();
        assertEquals("K2|Potongan Rp10.000|Ditukar 2000-12-01|Sudah dipakai|", daftar());
    }

    static String info(String tipe, String teks) {
        // Of the constructor's arguments, the text and the type decide the result: types 1 and 3
        // prefix "#", type 6 formats a number as rupiah and passes other text through, e.g.
        // "25000" gives "Rp25.000" and "A25" stays as it is.
        return new list_all_point("1", "+", tipe, "5", "", teks, "5").getInformasi_tambahan();
    }

    @Test
    public void pointHistoryTextRules() {
        assertEquals("#12 #13 Rp25.000 A25 A2", info("1", "12") + " " + info("3", "13") + " " + info("6", "25000") + " " + info("6", "A25") + " " + info("2", "A2"));
    }
}
