// Part of the stand-in store server (see StoreServer): sign-in and registration: login, Google login, register, reset, the challenge, the rules pages, the phone check.
package server;

class AuthApi {

    static void pasang(StoreServer server) {
    }
}
