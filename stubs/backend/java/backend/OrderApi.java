// Stand-in for the shop server's endpoints of the orders, order detail, logistics and after-sale.
package backend;

final class OrderApi {

    static void register(ShopServer.Routes r) {
    }
}
