/*
 * Tests the testimonial screen under Robolectric against StoreServer and UlasanApi. Each test
 * seeds server entries, opens TestimoniActivity from the account fragment as a given user or none,
 * and uses daftar to wait for the list to settle before reading rows with baris. Paging, the
 * switched-off feature, the empty list, adding, reporting and deleting are all checked.
 */
package co.velsaro.ULASAN;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.velsaro.AKUN.VOUCHER.VoucherTest;
import co.velsaro.FRAGMENT_UTAMA.AkunFragment;
import co.velsaro.R;
import co.velsaro.Wait;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StoreServer;
import server.UlasanApi;

@RunWith(RobolectricTestRunner.class)
public class TestimoniTest {

    @Before
    public void setUp() throws Exception {
        aktif(true);
        // UlasanApi.testimoni is static, so entries left by earlier tests would otherwise change
        // the row counts each test expects.
        UlasanApi.testimoni.clear();
    }

    static void aktif(boolean aktif) throws Exception {
        StoreServer.start().pengaturan.getJSONObject("ulasan").getJSONObject("testimoni").put("testimoni_aktif", aktif);
    }

    /**
     * Pembeli1 is added first, so it is the oldest entry.
     */
    static void isi(int jumlah) throws Exception {
        for (int i = 1; i <= jumlah; i++) {
            UlasanApi.tambah(VoucherTest.user("Pembeli" + i), "Mantap " + i, "5");
        }
    }

    /**
     * A null user opens the screen logged out.
     */
    static TestimoniActivity buka(StoreServer.User user) throws Exception {
        AkunFragment akun = VoucherTest.klik(VoucherTest.buka(user), 4);
        return Robolectric.buildActivity(TestimoniActivity.class, shadowOf(akun.requireActivity()).getNextStartedActivity()).setup().get();
    }

    /**
     * Advances the main looper clock by ms, running the tasks that fall due.
     */
    static void jalan(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** After the action (none: first load), the reloaded list, past a next page asked at once. */
    static RecyclerView daftar(TestimoniActivity activity, Runnable aksi, int baris) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rv_testimoni);
        // Kept so that a reload after the action shows up as a new adapter instance; on first load
        // any adapter is enough.
        RecyclerView.Adapter<?> lama = rv.getAdapter();
        if (aksi != null) aksi.run();
        Wait.until(() -> rv.getAdapter() != null && (aksi == null || rv.getAdapter() != lama));
        jalan(1200);
        // The last row must be type 0, not the loading row of type 1, so a page still loading is
        // not counted. With baris 10 this needs 10 items and position 9 of type 0; with baris 0
        // there is no last row to check.
        Wait.until(() -> rv.getAdapter().getItemCount() == baris && (baris == 0 || rv.getAdapter().getItemViewType(baris - 1) == 0));
        return rv;
    }

    static String baris(RecyclerView rv, int posisi) {
        // Only laid-out rows have a view holder, so posisi must be on screen or this throws.
        View row = rv.findViewHolderForAdapterPosition(posisi).itemView;
        return teks(row, R.id.txt_nama_testimoni) + "|" + ((RatingBar) row.findViewById(R.id.rating_testimoni)).getRating()
                + "|" + teks(row, R.id.txt_isi_testimoni) + "|" + teks(row, R.id.btn_aksi_testimoni);
    }

    static CharSequence teks(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }

    @Test
    public void scrollingLoadsTheNextPagesUntilTheEnd() throws Exception {
        isi(12);
        TestimoniActivity activity = buka(VoucherTest.user("Budi"));
        RecyclerView rv = daftar(activity, null, 10);
        assertEquals("Pembeli12|5.0|Mantap 12|Laporkan", baris(rv, 0));
        // Reaching row 9 makes the list ask for the next page and append a loading row at 10.
        rv.scrollToPosition(9);
        jalan(0);
        assertEquals(1, rv.getAdapter().getItemViewType(10)); // the loading row
        daftar(activity, null, 12);
        rv.scrollToPosition(11); // asks sort 20: data "none" ends the paging
        daftar(activity, null, 12);
        assertEquals("Pembeli1|5.0|Mantap 1|Laporkan", baris(rv, 11));
        // A scroll up and back at the end must not ask for more, so the count stays 12.
        rv.scrollBy(0, -50);
        rv.scrollBy(0, 50);
        jalan(1200);
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void closedFeatureAndEmptyList() throws Exception {
        aktif(false);
        StoreServer.User user = VoucherTest.user("Citra");
        user.statusVerified = 4;
        TestimoniActivity activity = buka(user);
        assertEquals("Saat ini fitur testimoni belum bisa digunakan " + View.INVISIBLE,
                ((TextView) activity.findViewById(R.id.txt_testimoni)).getText() + " " + activity.findViewById(R.id.liner_ulasan).getVisibility());

        aktif(true);
        activity = buka(null);
        daftar(activity, null, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ulasan_nodata).getVisibility());
        activity.findViewById(R.id.liner_ulasan).performClick();
        assertEquals("Silahkan login terlebih dahulu", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingATestimonial() throws Exception {
        isi(1);
        TestimoniActivity activity = buka(VoucherTest.user("Dewi"));
        daftar(activity, null, 1);
        activity.findViewById(R.id.liner_ulasan).performClick();
        // Runs the posted dialog transaction so the fragment tagged testimoni exists before it is
        // looked up.
        jalan(0);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("testimoni").requireView();
        ((TextView) dialog.findViewById(R.id.edit_isi_testimoni)).setText("Cepat");
        ((RatingBar) dialog.findViewById(R.id.rating_kepuasan)).setRating(4);
        // The send click runs inside daftar so the old adapter is noted first; the new entry comes
        // first and offers Hapus instead of Laporkan.
        RecyclerView rv = daftar(activity, () -> dialog.findViewById(R.id.btn_kirim_testimoni).performClick(), 2);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("testimoni"));
        assertEquals("Dewi|4.0|Cepat|Hapus", baris(rv, 0));
    }

    @Test
    public void reportingAndDeleting() throws Exception {
        StoreServer.User penulis = VoucherTest.user("Eko"), user = VoucherTest.user("Fajar");
        UlasanApi.tambah(penulis, "Kurang", "2");
        UlasanApi.tambah(user, "Bagus", "5");
        TestimoniActivity activity = buka(user);
        RecyclerView rv = daftar(activity, null, 2);
        // Row 1 is Eko's older entry; reporting it reloads the list with the same two rows.
        daftar(activity, () -> rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_aksi_testimoni).performClick(), 2);
        assertEquals("Testimoni telah dilaporkan", ShadowToast.getTextOfLatestToast());
        // The report records the reported entry's author, not the reporter.
        assertEquals(penulis.id, UlasanApi.laporan.get(UlasanApi.laporan.size() - 1).getString("id_report"));
        // Row 0 is Fajar's own entry, whose button deletes it, leaving only Eko's.
        daftar(activity, () -> rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_aksi_testimoni).performClick(), 1);
        assertEquals("Testimoni telah dihapus", ShadowToast.getTextOfLatestToast());
        assertEquals("Eko|2.0|Kurang|Laporkan", baris(rv, 0));
    }
}
