// Part of the stand-in store server (see StoreServer): the dashboard's custom pages.
package server;

class DashboardApi {

    static void pasang(StoreServer server) {
    }
}
