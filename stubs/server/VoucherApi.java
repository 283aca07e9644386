// Part of the stand-in store server (see StoreServer): points, saldo and vouchers.
package server;

class VoucherApi {

    static void pasang(StoreServer server) {
    }
}
