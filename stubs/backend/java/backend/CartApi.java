// Stand-in for the shop server's endpoints of the cart, checkout and payment.
package backend;

final class CartApi {

    static void register(ShopServer.Routes r) {
    }
}
