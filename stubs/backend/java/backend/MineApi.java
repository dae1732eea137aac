// Stand-in for the shop server's endpoints of the addresses, my coupons, collection and browsing record.
package backend;

final class MineApi {

    static void register(ShopServer.Routes r) {
    }
}
