// Part of the stand-in store server (see StoreServer): sign-in and registration: login, Google login, register, reset, the challenge, the rules pages, the phone check.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

class AuthApi {

    /** Whether the store takes referral codes at registration. */
    static boolean referralAktif = true;
    /** Challenge keys the challenge page issued and no registration used yet. */
    static final Set<String> kunciChallenge = new HashSet<>();
    /** "id_android kode_referral" pairs that already earned a referral. */
    static final Set<String> referralDipakai = new HashSet<>();
    /** Emails a password reset was sent to. */
    static final List<String> resetTerkirim = new ArrayList<>();
    /** Phone codes sent, by user id: "hp kode". */
    static final Map<String, String> kodeHp = new HashMap<>();
    static final Map<String, String> peraturan = new HashMap<>();

    static void pasang(final StoreServer server) {
        peraturan.put("kebijakan", "Syarat dan ketentuan penggunaan aplikasi Velsaro.");
        peraturan.put("privacy", "Kebijakan privasi Velsaro: data anda hanya dipakai untuk layanan toko.");

        server.route("auth/get_daftar_form.php", request -> new JSONObject()
                .put("status", referralAktif ? "aktif" : "nonaktif").put("url_challenge", StoreServer.URL + "challenge.html"));
        server.route("challenge.html", request -> {
            String kunci = UUID.randomUUID().toString();
            kunciChallenge.add(kunci);
            return "<html><body><p>Memeriksa perangkat...</p><script>AndroidInterface.onCaptchaSuccess('" + kunci + "');</script></body></html>";
        });
        server.route("auth/register_v2.php", request -> {
            if (!kunciChallenge.remove(request.get("key_cf"))) {
                return status("gagal");
            }
            if (server.findEmail(request.get("email")) != null) {
                return status("duplikat");
            }
            String kode = request.get("kode_referral");
            if (!kode.isEmpty() && cariReferral(server, kode) == null) {
                return status("invalid_ref");
            }
            StoreServer.User user = server.addUser(request.get("email"), request.get("password"), request.get("nama"));
            user.hp = request.get("hp");
            String statusRef = kode.isEmpty() ? "" : referralDipakai.add(request.get("id_android") + " " + kode.toUpperCase()) ? "ok" : "duplikat";
            return akun(user).put("status", "ok").put("status_ref", statusRef);
        });
        server.route("auth/login.php", request -> {
            StoreServer.User user = server.findEmail(request.get("email"));
            if (user == null || user.password == null || !user.password.equals(request.get("password"))) {
                return status("invalid_user");
            }
            return akun(user).put("status", "ok");
        });
        server.route("auth/firebase.php", request -> {
            // The Google id token is a JWT: its middle part holds the account's email.
            String[] bagian = request.get("auth").split("\\.");
            String email = bagian.length < 2 ? "" : new JSONObject(new String(Base64.getUrlDecoder().decode(bagian[1]), "UTF-8")).optString("email");
            if (email.isEmpty()) {
                return status("gagal");
            }
            if (!server.pengaturan.optBoolean("login_google")) {
                return status("client_id");
            }
            StoreServer.User user = server.findEmail(email);
            if (user != null && !user.google) {
                return status("manual");
            }
            if (user == null) {
                user = server.addUser(email, null, email);
                user.google = true;
            }
            boolean noValid = server.pengaturan.optBoolean("verif_hp") && !user.hpValid;
            return akun(user).put("status", "ok").put("no_valid", noValid ? "1" : "0");
        });
        server.route("akun/reset_password.php", request -> {
            if (server.findEmail(request.get("email")) == null) {
                return status("gagal");
            }
            resetTerkirim.add(request.get("email"));
            return status("ok");
        });
        server.route("peraturan/get_peraturan.php", request -> {
            String isi = peraturan.get(request.get("tipe"));
            return isi == null ? status("none") : status("ok").put("isi", isi);
        });
        server.route("auth/kirim_kode_hp.php", request -> {
            if (request.user == null) {
                return status("gagal");
            }
            String kode = String.valueOf(100000 + new Random().nextInt(900000));
            kodeHp.put(request.user.id, request.get("hp") + " " + kode);
            System.out.println("SMS ke " + request.get("hp") + ": kode verifikasi " + kode);
            return status("ok");
        });
        server.route("auth/verif_hp.php", request -> {
            if (request.user == null || !(request.get("hp") + " " + request.get("kode")).equals(kodeHp.get(request.user.id))) {
                return status("gagal");
            }
            kodeHp.remove(request.user.id);
            request.user.hp = request.get("hp");
            request.user.hpValid = true;
            return status("ok");
        });
    }

    private static StoreServer.User cariReferral(StoreServer server, String kode) {
        for (StoreServer.User user : server.users.values()) {
            if (user.kodeReferral.equalsIgnoreCase(kode)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject akun(StoreServer.User user) throws Exception {
        return new JSONObject().put("id_user", user.id).put("token", user.token).put("email", user.email)
                .put("pin_status", user.pin != null);
    }

    private static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }
}
