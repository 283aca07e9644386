// Part of the stand-in store server (see StoreServer): points, saldo and vouchers.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherApi {

    /** The store's vouchers: id_voucher, kode_voucher, tanggal_berakhir (yyyy-MM-dd), jumlah_potongan,
     *  limit_voucher, tipe, minimal_belanja, maksimal_potongan, pengaturan_voucher, data_batasan, jumlah_poin. */
    public static final List<JSONObject> vouchers = new ArrayList<>();
    /** Vouchers each user holds, by id_user: id_voucher, tanggal_redeem, status_pakai ("1" used). */
    public static final Map<String, List<JSONObject>> voucherUser = new HashMap<>();

    static void pasang(StoreServer server) {
        server.route("akun/voucher/convert_poin.php", request -> {
            JSONObject convert = server.pengaturan.optJSONObject("convert_saldo");
            int perBlok = convert == null ? 0 : convert.optInt("jumlah_poin");
            int poin;
            try {
                poin = Integer.parseInt(request.get("n_poin"));
            } catch (NumberFormatException e) {
                poin = 0;
            }
            if (request.user == null || perBlok <= 0 || poin < perBlok || poin % perBlok != 0 || poin > request.user.poin) {
                return new JSONObject().put("status", "gagal");
            }
            request.user.poin -= poin;
            request.user.saldo += poin / perBlok * convert.optInt("jumlah_saldo");
            return new JSONObject().put("status", "ok");
        });
        server.route("akun/voucher/get_voucher.php", request -> {
            JSONArray data = new JSONArray();
            if (request.get("tipe").equals("myvoucher")) {
                List<JSONObject> milik = request.user == null ? null : voucherUser.get(request.user.id);
                for (JSONObject punya : milik == null ? new ArrayList<JSONObject>() : milik) {
                    for (JSONObject voucher : vouchers) {
                        if (voucher.optString("id_voucher").equals(punya.optString("id_voucher"))) {
                            data.put(new JSONObject(voucher.toString()).put("tanggal_redeem", punya.optString("tanggal_redeem"))
                                    .put("status_pakai", punya.optString("status_pakai")));
                        }
                    }
                }
            } else {
                String hariIni = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                for (JSONObject voucher : vouchers) {
                    if (voucher.optString("tanggal_berakhir").compareTo(hariIni) >= 0) {
                        data.put(voucher);
                    }
                }
            }
            if (data.length() == 0) {
                return new JSONObject().put("status", "none");
            }
            return new JSONObject().put("status", "ok").put("data", data);
        });
    }
}
