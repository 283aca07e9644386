// Part of the stand-in store server (see StoreServer): testimonials.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UlasanApi {

    /** The store's testimonials, newest first, one per user. */
    public static final List<JSONObject> testimoni = new ArrayList<>();
    /** Reports: id_report (the author's id_user) and id_pelapor. */
    public static final List<JSONObject> laporan = new ArrayList<>();

    /** Stores the user's testimonial; null when the user already has one. */
    public static JSONObject tambah(StoreServer.User user, String isi, String kepuasan) throws Exception {
        if (milik(user) != null) {
            return null;
        }
        JSONObject baru = new JSONObject().put("id_user", user.id).put("nama_user", user.nama)
                .put("tanggal_testimoni", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("isi_testimoni", isi).put("tingkat_kepuasan", kepuasan)
                .put("url_gambar_testimoni", "").put("foto_profil", "");
        testimoni.add(0, baru);
        return baru;
    }

    static JSONObject milik(StoreServer.User user) {
        for (JSONObject satu : testimoni) {
            if (satu.optString("id_user").equals(user.id)) {
                return satu;
            }
        }
        return null;
    }

    static void pasang(StoreServer server) {
        server.route("akun/ulasan/get_semua_testimoni.php", request -> {
            int sort;
            try {
                sort = Integer.parseInt(request.get("sort"));
            } catch (NumberFormatException e) {
                sort = 0;
            }
            JSONArray data = new JSONArray();
            for (int i = Math.max(sort, 0); i < testimoni.size() && i < sort + 10; i++) {
                data.put(testimoni.get(i));
            }
            return new JSONObject().put("status", testimoni.isEmpty() ? "none" : "ok")
                    .put("data", data.length() == 0 ? "none" : data);
        });
        server.route("akun/ulasan/tambah_testimoni.php", request -> {
            boolean ok = request.user != null
                    && tambah(request.user, request.get("isi_testimoni"), request.get("tingkat_kepuasan")) != null;
            return new JSONObject().put("status", ok ? "ok" : "gagal");
        });
        server.route("akun/ulasan/report_testimoni.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("status", "gagal");
            }
            laporan.add(new JSONObject().put("id_report", request.get("id_report")).put("id_pelapor", request.user.id));
            return new JSONObject().put("status", "ok");
        });
        server.route("akun/ulasan/delete_testimoni.php", request -> {
            JSONObject punya = request.user == null ? null : milik(request.user);
            return new JSONObject().put("status", punya != null && testimoni.remove(punya) ? "ok" : "gagal");
        });
    }
}
