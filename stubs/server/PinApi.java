// Part of the stand-in store server (see StoreServer): the user's PIN: set, change, check, reset link.
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

class PinApi {

    /** The reset links sent, by the user's email. */
    static final Map<String, String> linkReset = new HashMap<>();

    static void pasang(StoreServer server) {
        server.route("akun/pin/set_pin.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("status", "gagal");
            }
            request.user.pin = request.get("pin");
            return new JSONObject().put("status", "ok");
        });
        server.route("akun/pin/ubah_pin.php", request -> {
            if (request.user == null || !request.get("pin_lama").equals(request.user.pin)) {
                return new JSONObject().put("status", "pin_salah");
            }
            request.user.pin = request.get("pin");
            return new JSONObject().put("status", "ok");
        });
        // Checks the PIN for a token: "delete" deletes the PIN, any other (a transaction's) only checks.
        server.route("akun/pin/cek_pin.php", request -> {
            if (request.user == null || !request.get("pin").equals(request.user.pin)) {
                return new JSONObject().put("status", "pin_salah");
            }
            if (request.get("token_pin").equals("delete")) {
                request.user.pin = null;
            }
            return new JSONObject().put("status", "ok");
        });
        server.route("akun/pin/reset_pin.php", request -> {
            if (request.user == null) {
                return new JSONObject().put("status", "gagal");
            }
            linkReset.put(request.user.email, StoreServer.URL + "akun/pin/reset?kode=" + UUID.randomUUID());
            return new JSONObject().put("status", "ok");
        });
    }
}
