// Part of the stand-in store server (see StoreServer): orders: items, cart rows, addresses, shipping, payment methods, vouchers, dropship, postpaid bills, bulk orders, transactions.
package server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransaksiApi {

    /** An item; a postpaid one (pascabayar) has its bill as price, known after the inquiry. */
    public static class Barang {
        public String nama;
        public int harga, berat;
        public boolean pascabayar;
        public String[] metode;

        Barang(String nama, int harga, int berat, boolean pascabayar, String... metode) {
            this.nama = nama;
            this.harga = harga;
            this.berat = berat;
            this.pascabayar = pascabayar;
            this.metode = metode;
        }
    }

    /** One user's order of one item: its cart row and the picks made on the order page. */
    static class Pesanan {
        Barang barang;
        String idKeranjang, ongkir = "jne", metode, voucher;
        int totalHalaman, cekPasca;
        boolean bulk;
    }

    public static final Map<String, Barang> barang = new LinkedHashMap<>();
    /** Payment methods by id: nama, tipe (the tipe_halaman of the new transaction), nama_rekening. */
    public static final Map<String, JSONObject> metodeBayar = new LinkedHashMap<>();
    /** Shipping per kg by courier id. */
    static final Map<String, JSONObject> kurir = new LinkedHashMap<>();
    /** Voucher codes and their discount. */
    public static final Map<String, Integer> voucher = new HashMap<>();
    /** Addresses by user id, and the one each user picked. */
    static final Map<String, JSONArray> alamat = new HashMap<>();
    static final Map<String, String> alamatDipilih = new HashMap<>();
    /** Dropship sender by user id. */
    static final Map<String, JSONObject> dropship = new HashMap<>();
    static final Map<String, Pesanan> pesanan = new HashMap<>();
    public static final Map<String, JSONObject> transaksi = new LinkedHashMap<>();
    public static final Map<String, JSONObject> bulk = new HashMap<>();

    public static void tambahAlamat(StoreServer.User user, String nama, String isi) throws Exception {
        JSONArray daftar = alamat.computeIfAbsent(user.id, k -> new JSONArray());
        daftar.put(new JSONObject().put("id_alamat", user.id + "-" + daftar.length()).put("nama", nama).put("alamat", isi));
    }

    static void pasang(StoreServer server) throws Exception {
        barang.put("1", new Barang("Kaos Velsaro", 75000, 1, false, "bca", "saldo", "cod", "qris"));
        barang.put("2", new Barang("Tagihan Listrik Pascabayar", 120000, 0, true, "bca", "saldo"));
        metodeBayar.put("bca", new JSONObject().put("nama", "Transfer BCA").put("tipe", "rekening")
                .put("nama_rekening", "BCA 1234567890 a.n. Velsaro"));
        metodeBayar.put("saldo", new JSONObject().put("nama", "Saldo").put("tipe", "saldo"));
        metodeBayar.put("cod", new JSONObject().put("nama", "Bayar di tempat").put("tipe", "cod_manual"));
        metodeBayar.put("qris", new JSONObject().put("nama", "QRIS").put("tipe", "override"));
        kurir.put("jne", new JSONObject().put("nama", "JNE REG").put("harga", 10000));
        kurir.put("sicepat", new JSONObject().put("nama", "SiCepat BEST").put("harga", 15000));
        voucher.put("HEMAT10", 10000);

        server.route("transaksi/kostum_transaksi/halaman.php", request -> {
            Barang item = barang.get(request.get("id_barang"));
            if (request.user == null || item == null) {
                return new JSONObject().put("status", "gagal");
            }
            String kunci = request.user.id + "/" + request.get("id_barang");
            Pesanan p = pesanan.get(kunci);
            if (p == null) {
                p = new Pesanan();
                p.barang = item;
                p.idKeranjang = String.valueOf(pesanan.size() + 1);
                p.metode = item.metode.length > 0 ? item.metode[0] : null;
                pesanan.put(kunci, p);
            }
            p.bulk = request.get("is_bulk").equals("1");
            p.totalHalaman = total(p);
            JSONObject ongkir = new JSONObject();
            JSONArray metode = new JSONArray();
            if (item.berat > 0) {
                JSONArray pilihan = new JSONArray();
                for (String id : kurir.keySet()) {
                    pilihan.put(new JSONObject().put("id_ongkir", id).put("nama", kurir.get(id).getString("nama"))
                            .put("harga", kurir.get(id).getInt("harga") * item.berat));
                }
                ongkir.put(p.idKeranjang, pilihan);
            }
            for (String id : item.metode) {
                metode.put(new JSONObject().put("id_metode", id).put("nama", metodeBayar.get(id).getString("nama")));
            }
            boolean cekTagihan = item.pascabayar && p.cekPasca < 2;
            JSONObject data = new JSONObject().put("ongkir", ongkir).put("is_bulk_transaction", p.bulk)
                    .put("is_pascabayar", cekTagihan).put("butuh_pin", request.user.pin != null);
            if (metode.length() > 0) {
                data.put("metode_bayar", metode);
            }
            if (request.user.pin != null) {
                data.put("token_trans", UUID.randomUUID().toString());
            }
            StringBuilder html = new StringBuilder("<html><head><title>Konfirmasi Pesanan</title></head><body><h3>")
                    .append(item.nama).append("</h3><p>Harga: ").append(cekTagihan ? "tagihan belum dicek" : item.harga).append("</p>");
            if (item.berat > 0) {
                JSONObject dipilih = alamatKirim(request.user.id);
                html.append("<p>Alamat: ").append(dipilih == null ? "-" : dipilih.getString("alamat"))
                        .append(" <a href=\"ganti_alamat\">Ganti</a></p><p>Ongkir: ").append(kurir.get(p.ongkir).getString("nama"))
                        .append(" <a href=\"ganti_ongkir?id_keranjang=").append(p.idKeranjang).append("\">Ganti</a></p>");
                JSONObject drop = dropship.get(request.user.id);
                html.append("<p>Dropship: ").append(drop == null ? "-" : drop.getString("nama") + " " + drop.getString("nomor")
                        + (drop.has("margin") ? " margin " + drop.getInt("margin") : "")).append(" <a href=\"isi_dropship\">Isi</a></p>");
            }
            html.append("<p>Metode: ").append(p.metode == null ? "-" : metodeBayar.get(p.metode).getString("nama"))
                    .append(" <a href=\"ganti_metode_bayar\">Ganti</a></p><p>Voucher: ").append(p.voucher == null ? "-" : p.voucher)
                    .append(" <a href=\"input_voucher\">Pakai</a></p><p>Total: ").append(p.totalHalaman)
                    .append("</p><a href=\"start_transaksi\">Bayar</a></body></html>");
            return new JSONObject().put("status", "ok").put("html", html.toString()).put("data", data);
        });
        server.route("transaksi/kostum_transaksi/cek_voucher.php", request -> {
            Pesanan p = pesanan(request);
            if (p == null || !voucher.containsKey(request.get("kode_voucher"))) {
                return new JSONObject().put("status", "tidak_ada");
            }
            p.voucher = request.get("kode_voucher");
            return new JSONObject().put("status", "ok");
        });
        server.route("transaksi/kostum_transaksi/pilih_ongkir.php", request -> {
            Pesanan p = pesanan(request);
            if (p == null || !p.idKeranjang.equals(request.get("id_keranjang")) || !kurir.containsKey(request.get("id_ongkir"))) {
                return new JSONObject().put("status", "gagal");
            }
            p.ongkir = request.get("id_ongkir");
            return new JSONObject().put("status", "ok");
        });
        server.route("transaksi/kostum_transaksi/pilih_metode.php", request -> {
            Pesanan p = pesanan(request);
            if (p == null || !Arrays.asList(p.barang.metode).contains(request.get("id_metode"))) {
                return new JSONObject().put("status", "gagal");
            }
            p.metode = request.get("id_metode");
            return new JSONObject().put("status", "ok");
        });
        server.route("transaksi/kostum_transaksi/isi_dropship.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("status", "gagal");
            }
            if (request.params.containsKey("hapus")) {
                dropship.remove(request.user.id);
            } else {
                JSONObject drop = new JSONObject().put("nama", request.get("nama_pengirim")).put("nomor", request.get("nomor_pengirim"));
                if (request.user.reseller && !request.get("reseller").isEmpty()) {
                    drop.put("margin", Integer.parseInt(request.get("reseller")));
                }
                dropship.put(request.user.id, drop);
            }
            return new JSONObject().put("status", "ok");
        });
        server.route("transaksi/kostum_transaksi/inquery_pasca_kostum.php", request -> {
            Pesanan p = pesanan(request);
            if (p == null || !p.barang.pascabayar) {
                return new JSONObject().put("status", "gagal");
            }
            // The biller answers the inquiry at the next poll.
            p.cekPasca++;
            return new JSONObject().put("status", p.cekPasca < 2 ? "wait" : "ok");
        });
        server.route("transaksi/kostum_transaksi/start_transaksi.php", request -> {
            Pesanan p = pesanan(request);
            if (p == null || p.metode == null) {
                return new JSONObject().put("status", "error_process");
            }
            int total = total(p);
            if (total != p.totalHalaman) {
                return new JSONObject().put("status", "wrong_value");
            }
            JSONObject metode = metodeBayar.get(p.metode);
            String catatan = metode.has("nama_rekening") ? "Silahkan transfer ke " + metode.getString("nama_rekening")
                    : "Bayar dengan " + metode.getString("nama");
            if (p.metode.equals("saldo")) {
                if (request.user.saldo < total) {
                    return new JSONObject().put("status", "error_process");
                }
                request.user.saldo -= total;
                catatan = "Dibayar dengan " + request.get("nama_saldo");
            } else if (p.metode.equals("cod")) {
                catatan = "Bayar saat barang diterima";
            }
            String nomor = "TRX" + (transaksi.size() + 1);
            JSONObject trx = new JSONObject().put("nomor_pembayaran", nomor).put("id_user", request.user.id)
                    .put("nama", p.barang.nama).put("total_bayar", total).put("metode", metode.getString("nama"))
                    .put("catatan", catatan).put("tipe_halaman", metode.getString("tipe"))
                    .put("nama_rekening", metode.optString("nama_rekening"));
            transaksi.put(nomor, trx);
            pesanan.values().remove(p);
            return new JSONObject(trx.toString()).put("status", "ok");
        });
        server.route("transaksi/detail.php", request -> {
            JSONObject trx = transaksi.get(request.get("nomor_pembayaran"));
            if (request.user == null || trx == null || !trx.getString("id_user").equals(request.user.id)) {
                return new JSONObject().put("status", "gagal");
            }
            return new JSONObject(trx.toString()).put("status", "ok");
        });
        server.route("transaksi/bulk/kostum_html.php", request -> {
            Pesanan p = pesanan(request);
            if (p == null || !p.bulk) {
                return new JSONObject().put("status", "gagal");
            }
            String uuid = UUID.randomUUID().toString();
            bulk.put(uuid, new JSONObject().put("uuid", uuid).put("id_user", request.user.id).put("nama", p.barang.nama)
                    .put("total_bayar", total(p)).put("status_bulk", "Menunggu pembayaran"));
            pesanan.values().remove(p);
            return new JSONObject().put("status", "ok").put("uuid", uuid);
        });
        server.route("transaksi/bulk/detail.php", request -> {
            JSONObject order = bulk.get(request.get("uuid"));
            if (request.user == null || order == null || !order.getString("id_user").equals(request.user.id)) {
                return new JSONObject().put("status", "gagal");
            }
            return new JSONObject(order.toString()).put("status", "ok");
        });
        server.route("akun/alamat/daftar_alamat.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("status", "gagal");
            }
            JSONArray daftar = new JSONArray(alamat.getOrDefault(request.user.id, new JSONArray()).toString());
            JSONObject dipilih = alamatKirim(request.user.id);
            for (int i = 0; i < daftar.length(); i++) {
                JSONObject a = daftar.getJSONObject(i);
                a.put("dipilih", a.getString("id_alamat").equals(dipilih.getString("id_alamat")));
            }
            return new JSONObject().put("status", "ok").put("data", daftar);
        });
        server.route("akun/alamat/pilih_alamat.php", request -> {
            JSONArray daftar = request.user == null ? null : alamat.get(request.user.id);
            for (int i = 0; daftar != null && i < daftar.length(); i++) {
                if (daftar.getJSONObject(i).getString("id_alamat").equals(request.get("id_alamat"))) {
                    alamatDipilih.put(request.user.id, request.get("id_alamat"));
                    return new JSONObject().put("status", "ok");
                }
            }
            return new JSONObject().put("status", "gagal");
        });
    }

    static Pesanan pesanan(StoreServer.Request request) {
        return request.user == null ? null : pesanan.get(request.user.id + "/" + request.get("id_barang"));
    }

    /** The picked address of a user, else the first one, else null. */
    static JSONObject alamatKirim(String idUser) throws Exception {
        JSONArray daftar = alamat.getOrDefault(idUser, new JSONArray());
        for (int i = daftar.length() - 1; i >= 0; i--) {
            if (i == 0 || daftar.getJSONObject(i).getString("id_alamat").equals(alamatDipilih.get(idUser))) {
                return daftar.getJSONObject(i);
            }
        }
        return null;
    }

    static int total(Pesanan p) throws Exception {
        int total = p.barang.harga + kurir.get(p.ongkir).getInt("harga") * p.barang.berat;
        return Math.max(0, total - (p.voucher == null ? 0 : voucher.get(p.voucher)));
    }
}
