/*
 * Checks each link group of the order page against StoreServer: voucher entry, address pick,
 * shipping choice, dropship details, PIN confirmation, the postpaid bill check, a changed total
 * and bulk orders. Every test logs a fresh user in with masuk, opens the page with buka and taps
 * links with ketuk. It then waits on the reloaded HTML, a toast, a dialog or a started activity.
 * Item 1 totals 85000 before any change; item 2 has no price until its bill is checked.
 */
package co.velsaro.KONFIRMASI;

import static co.velsaro.KONFIRMASI.KostumHalamanTransaksiTest.buka;
import static co.velsaro.KONFIRMASI.KostumHalamanTransaksiTest.halaman;
import static co.velsaro.KONFIRMASI.KostumHalamanTransaksiTest.ketuk;
import static co.velsaro.KONFIRMASI.KostumHalamanTransaksiTest.masuk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.velsaro.AKUN.AlamatSaya;
import co.velsaro.GueUtils;
import co.velsaro.KONFIRMASI.BULK.BulkTransaksiActivity;
import co.velsaro.KONFIRMASI.KOSTUM_TRANSAKSI.KostumHalamanTransaksi;
import co.velsaro.R;
import co.velsaro.Wait;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;
import server.TransaksiApi;

/** The links of the order page, one group each. */
@RunWith(RobolectricTestRunner.class)
public class TransaksiKostumPathsTest {

    /**
     * Waits until the latest toast has exactly this text; an earlier toast with other text does
     * not satisfy it.
     */
    static void toast(String text) throws Exception {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void voucher() throws Exception {
        masuk("voucher.trx@velsaro.test");
        // On a bulk order page the voucher link shows a refusal toast instead of the entry dialog.
        ketuk(buka("1", true), "input_voucher");
        toast("Voucher tidak bisa digunakan di transaksi massal");

        KostumHalamanTransaksi page = buka("1", false);
        // Each code closes the dialog once checked; the unknown code gives a not-found toast, and
        // HEMAT10 takes 10000 off, so 85000 becomes the 75000 the reloaded page shows.
        for (String kode : new String[]{"SALAH", "HEMAT10"}) {
            ketuk(page, "input_voucher");
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.isi_voucher)).setText(kode);
            dialog.findViewById(R.id.cek_voucher).performClick();
            Wait.until(() -> !dialog.isShowing());
        }
        toast("Kode Voucher tidak ditemukan");
        Wait.until(() -> halaman(page).contains("Voucher: HEMAT10") && halaman(page).contains("Total: 75000"));
    }

    @Test
    public void addressPick() throws Exception {
        StoreServer.User user = masuk("alamat.trx@velsaro.test");
        TransaksiApi.tambahAlamat(user, "Rumah", "Jl. Mawar 1");
        TransaksiApi.tambahAlamat(user, "Kantor", "Jl. Melati 2");
        KostumHalamanTransaksi page = buka("1", false);
        ketuk(page, "ganti_alamat");
        // The address link starts AlamatSaya for result with dari set to "konfirmasi", so a tap in
        // its list picks that address and finishes the screen.
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("konfirmasi", intent.getStringExtra("dari"));
        AlamatSaya alamat = Robolectric.buildActivity(AlamatSaya.class, intent).setup().get();
        ListView list = alamat.findViewById(R.id.list_alamat);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 is the second address, Kantor; handing its result code back to the page makes
        // it reload showing Jl. Melati 2.
        list.performItemClick(null, 1, 1);
        Wait.until(alamat::isFinishing);
        shadowOf(page).receiveResult(intent, shadowOf(alamat).getResultCode(), null);
        Wait.until(() -> halaman(page).contains("Jl. Melati 2"));
    }

    @Test
    public void shippingPickAndCancel() throws Exception {
        masuk("ongkir.trx@velsaro.test");
        KostumHalamanTransaksi page = buka("1", false);
        // Each cart row has a ganti_ongkir link with a numeric id_keranjang; the first match is
        // used for both taps.
        Matcher row = Pattern.compile("ganti_ongkir\\?id_keranjang=\\d+").matcher(halaman(page));
        assertTrue(row.find());
        ketuk(page, row.group());
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Wait.until(() -> halaman(page).contains("SiCepat BEST") && halaman(page).contains("Total: 90000"));

        ketuk(page, row.group());
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the courier dialog without a choice finishes the order page.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void dropship() throws Exception {
        masuk("dropship.trx@velsaro.test").reseller = true;
        KostumHalamanTransaksi page = buka("1", false);
        // The local settings also mark the user as a reseller, matching the server flag, which
        // makes the dialog show the dropship section.
        GueUtils.setPengaturan(page, new JSONObject().put("is_reseller", true));
        ketuk(page, "isi_dropship");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText nama = dialog.findViewById(R.id.txt_dropship_kostum_nama);
        EditText nomor = dialog.findViewById(R.id.txt_dropship_kostum_nomor);
        EditText margin = dialog.findViewById(R.id.txt_dropship_kostum_margin);
        View simpan = dialog.findViewById(R.id.btn_dropship_kostum_konfirmasi);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linier_dropship_kostum).getVisibility());
        // Saving checks the sender name first, then the phone, and sets an error on the first
        // empty field without closing the dialog.
        simpan.performClick();
        assertEquals("Silahkan isi nama pengirim", String.valueOf(nama.getError()));
        nama.setText("Toko Sinar");
        simpan.performClick();
        assertEquals("Silahkan isi nomor telepon/whatsapp anda", String.valueOf(nomor.getError()));
        nomor.setText("08123");
        margin.setText("50000");
        // The margin field adds a thousands dot as it is typed, yet the page receives the plain
        // number 50000.
        assertEquals("50.000", margin.getText().toString());
        simpan.performClick();
        Wait.until(() -> halaman(page).contains("Dropship: Toko Sinar 08123 margin 50000"));

        ketuk(page, "isi_dropship");
        // The delete button clears the dropship details, and the page then shows "Dropship: -".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dropship_kostum_hapus).performClick();
        Wait.until(() -> halaman(page).contains("Dropship: -"));
    }

    @Test
    public void pinConfirmsThePayment() throws Exception {
        // With a PIN on the server, start_transaksi asks for it first: a wrong PIN keeps the
        // dialog open with an error and starts nothing, and the right one goes on to
        // TransaksiBaruActivity.
        masuk("pin.trx@velsaro.test").pin = "123456";
        KostumHalamanTransaksi page = buka("1", false);
        ketuk(page, "start_transaksi");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pin = dialog.findViewById(R.id.input_pin);
        pin.setText("654321");
        dialog.findViewById(R.id.button_pin).performClick();
        Wait.until(() -> "PIN salah".equals(String.valueOf(pin.getError())));
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(page).peekNextStartedActivity());
        pin.setText("123456");
        dialog.findViewById(R.id.button_pin).performClick();
        Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(TransaksiBaruActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postpaidWaitThenOk() throws Exception {
        masuk("pasca.trx@velsaro.test");
        KostumHalamanTransaksi page = buka("2", false);
        // Item 2 has no price until its bill is checked, so starting the transaction first opens a
        // dialog that fetches the bill behind a progress bar.
        assertTrue(halaman(page).contains("tagihan belum dicek"));
        ketuk(page, "start_transaksi");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView catatan = dialog.findViewById(R.id.catatan_inqpasca);
        Wait.until(() -> catatan.getText().toString().startsWith("Mendapatkan informasi tagihan"));
        assertTrue(((ProgressBar) dialog.findViewById(R.id.progress_pasca)).getProgress() > 0);
        // Advancing the main looper four seconds lets the bill check's delayed steps run; the
        // dialog then closes, the page shows price 120000 and stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Wait.until(() -> !dialog.isShowing() && halaman(page).contains("Harga: 120000"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void wrongValue() throws Exception {
        masuk("berubah.trx@velsaro.test");
        KostumHalamanTransaksi page = buka("1", false);
        // Raising item 1's server price after the page has loaded makes the sent total stale, so
        // the page shows a toast and finishes; finally restores the price for tests that share the
        // server data.
        TransaksiApi.barang.get("1").harga += 5000;
        try {
            ketuk(page, "start_transaksi");
            toast("Total pesanan anda mengalami perubahan, silahkan lakukan pemesanan ulang");
            assertTrue(page.isFinishing());
        } finally {
            TransaksiApi.barang.get("1").harga -= 5000;
        }
    }

    @Test
    public void bulkOrder() throws Exception {
        masuk("massal.trx@velsaro.test");
        // Two pages for the same bulk item are opened up front, so the second tries to order after
        // the first already has.
        KostumHalamanTransaksi page = buka("1", true), lagi = buka("1", true);
        ketuk(page, "start_transaksi");
        Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BulkTransaksiActivity.class.getName(), next.getComponent().getClassName());
        // The bulk screen receives a uuid extra that is a key of the server's bulk transactions,
        // and shows that uuid and the item name once loaded.
        String uuid = next.getStringExtra("uuid");
        assertTrue(TransaksiApi.bulk.containsKey(uuid));

        Activity bulk = Robolectric.buildActivity(BulkTransaksiActivity.class, next).setup().get();
        TextView teks = bulk.findViewById(R.id.txt_info_transaksi);
        Wait.until(() -> teks.getText().toString().contains("Transaksi massal " + uuid));
        assertTrue(teks.getText().toString().contains("Kaos Velsaro"));

        ketuk(lagi, "start_transaksi"); // already ordered from the other page: refused
        toast("Transaksi gagal dibuat, silahkan coba lagi");
        // After the refusal, neither is the latest dialog still shown nor is the second page
        // finishing, so the user can try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || lagi.isFinishing());
    }
}
