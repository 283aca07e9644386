// Part of the stand-in store server (see StoreServer): orders: items, cart rows, addresses, shipping, payment methods, vouchers, dropship, postpaid bills, bulk orders, transactions.
package server;

class TransaksiApi {

    static void pasang(StoreServer server) {
    }
}
