// Part of the stand-in store server (see StoreServer): testimonials.
package server;

class UlasanApi {

    static void pasang(StoreServer server) {
    }
}
