// Stand-in for the shop server's endpoints of the distribution (promoter) figures, records and withdrawals.
package backend;

final class FxApi {

    static void register(ShopServer.Routes r) {
    }
}
