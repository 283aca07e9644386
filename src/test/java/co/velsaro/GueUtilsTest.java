/*
 * Pins down two GueUtils helpers: rupiah price formatting and the check of a server response's
 * status.
 */
package co.velsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GueUtilsTest {

    @Test
    public void angkaHargaGroupsDigitsBehindRp() {
        // Digits are grouped in threes with dots after "Rp", so 1500000 gives Rp1.500.000; numbers
        // under 1000 stay ungrouped, and an empty string formats like zero.
        assertEquals("Rp1.500.000", GueUtils.getAngkaHarga("1500000"));
        assertEquals("Rp999", GueUtils.getAngkaHarga("999"));
        assertEquals("Rp0", GueUtils.getAngkaHarga("0"));
        assertEquals("Rp0", GueUtils.getAngkaHarga(""));
    }

    @Test
    public void statusResponIsOkOnly() {
        // Only a JSON object whose status is "ok" passes; another status, a missing status or text
        // that is not JSON all return false rather than throwing.
        assertTrue(GueUtils.cekStatusRespon("{\"status\":\"ok\"}"));
        assertFalse(GueUtils.cekStatusRespon("{\"status\":\"gagal\"}"));
        assertFalse(GueUtils.cekStatusRespon("{}"));
        assertFalse(GueUtils.cekStatusRespon("<html>"));
    }
}
