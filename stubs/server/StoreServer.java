// Stand-in for the store's server (its PHP backend cannot be had here): one small HTTP server on
// 127.0.0.1 that keeps the store's state in memory and answers each endpoint the app calls from
// it. Tests and the start command start it; the app reaches it through the string "endpoint".
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class StoreServer {

    public static final int PORT = 18089;
    public static final String URL = "http://127.0.0.1:" + PORT + "/";

    /** What an endpoint does with one request: a JSONObject or a String to send back. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    public static class Request {
        public final Map<String, String> params;
        public final User user;

        Request(Map<String, String> params, User user) {
            this.params = params;
            this.user = user;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public static class User {
        public final String id;
        public String email, password, nama, hp, token, kodeReferral, pin;
        public int poin, saldo, statusVerified = 1;
        public boolean reseller, google, hpValid;

        User(String id) {
            this.id = id;
            this.token = UUID.randomUUID().toString();
            this.kodeReferral = "REF" + id;
        }
    }

    private static StoreServer instance;

    public final Map<String, User> users = new LinkedHashMap<>();
    /** The app settings: names, tier, features and the dashboard's navigation entries. */
    public final JSONObject pengaturan = new JSONObject();
    public String loginPage = "<html><body><h1>Masuk ke Velsaro</h1>"
            + "<form action=\"" + URL + "akun/start_login\"><input name=\"email\"><input name=\"password\" type=\"password\">"
            + "<button>Login</button></form><a href=\"" + URL + "akun/daftar\">Daftar</a>"
            + " <a href=\"" + URL + "akun/lupa_password\">Lupa password</a></body></html>";
    public String registerPage = "<html><body><h1>Daftar di Velsaro</h1>"
            + "<form action=\"" + URL + "akun/start_daftar\"><input name=\"nama_lengkap\"><input name=\"nomor_hp\">"
            + "<input name=\"email\"><input name=\"password\" type=\"password\"><input name=\"referral\">"
            + "<button>Daftar</button></form><a href=\"" + URL + "akun/login\">Login</a></body></html>";
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    /** Starts the one server of this process, or gives the one already running. */
    public static synchronized StoreServer start() throws Exception {
        if (instance == null) {
            instance = new StoreServer();
        }
        return instance;
    }

    private StoreServer() throws Exception {
        pengaturan.put("nama_poin", "Poin").put("nama_saldo", "Saldo").put("tipe_premium", "pro")
                .put("login_google", true).put("firebase_valid", true).put("verif_hp", false)
                .put("pengaturan_lanjutan", new JSONObject().put("wajib_referral", false))
                .put("convert_saldo", new JSONObject().put("jumlah_poin", 10).put("jumlah_saldo", 1000))
                .put("ulasan", new JSONObject().put("testimoni", new JSONObject().put("testimoni_aktif", true)));
        route("app/pengaturan.php", new Route() {
            @Override
            public Object answer(Request request) throws Exception {
                JSONObject jawab = new JSONObject(pengaturan.toString()).put("status", "ok");
                if (request.user != null) {
                    jawab.put("total_poin", request.user.poin).put("is_reseller", request.user.reseller)
                            .put("status_verified", request.user.statusVerified).put("pin_status", request.user.pin != null);
                }
                return jawab;
            }
        });
        route("auth/get_kostum_login.php", new Route() {
            @Override
            public Object answer(Request request) throws Exception {
                if (loginPage == null) {
                    return new JSONObject().put("status", "no_data");
                }
                return new JSONObject().put("status", "ok").put("login_page", base64(loginPage))
                        .put("register_page", base64(registerPage)).put("url_challenge", URL + "challenge.html");
            }
        });
        AuthApi.pasang(this);
        DashboardApi.pasang(this);
        PinApi.pasang(this);
        VoucherApi.pasang(this);
        UlasanApi.pasang(this);
        TransaksiApi.pasang(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Sets the endpoint's route; gives the one it replaces. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    public User addUser(String email, String password, String nama) {
        User user = new User(String.valueOf(users.size() + 1));
        user.email = email;
        user.password = password;
        user.nama = nama;
        users.put(user.id, user);
        return user;
    }

    public User findEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            User user = users.get(params.get("id_user"));
            if (user != null && !user.token.equals(params.get("token"))) {
                user = null;
            }
            Route route = routes.get(exchange.getRequestURI().getPath().substring(1));
            int code = route == null ? 404 : 200;
            Object answer;
            synchronized (this) {
                answer = route == null ? "not found" : route.answer(new Request(params, user));
            }
            String body = String.valueOf(answer);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html" : "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
