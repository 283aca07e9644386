// Part of the stand-in store server (see StoreServer): the user's PIN: set, change, check, reset link.
package server;

class PinApi {

    static void pasang(StoreServer server) {
    }
}
