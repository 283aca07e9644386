// Part of the stand-in store server (see StoreServer): the dashboard's custom pages.
package server;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class DashboardApi {

    /** The custom pages by id_page: their HTML. */
    static final Map<String, String> halaman = new HashMap<>();

    static void pasang(StoreServer server) throws Exception {
        halaman.put("1", "<html><body><h1>Promo Velsaro</h1>"
                + "<p>Kaos Velsaro <a href=\"transaksi/kostum_transaksi?id_barang=1\">Beli</a></p>"
                + "<p>Tagihan Listrik Pascabayar <a href=\"transaksi/kostum_transaksi?id_barang=2\">Bayar</a></p>"
                + "<form><input type=\"file\" name=\"bukti\"></form></body></html>");
        server.pengaturan.put("navigasi", new JSONArray()
                .put(navigasi("Home", 1, ""))
                .put(navigasi("Promo", 5, "1"))
                .put(navigasi("Akun", 4, "")));
        server.route("halaman/get_halaman.php", request -> {
            String html = halaman.get(request.get("id_page"));
            if (html == null) {
                return new JSONObject().put("status", "no_data");
            }
            return new JSONObject().put("status", "ok").put("halaman", StoreServer.base64(html));
        });
    }

    private static JSONObject navigasi(String judul, int tujuan, String nilai) throws Exception {
        return new JSONObject().put("judul", judul).put("url_icon", "").put("tujuan", tujuan).put("nilai", nilai);
    }
}
