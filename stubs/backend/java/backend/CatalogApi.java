// Stand-in for the shop server's endpoints of the home feed, categories, brands, search, product detail, product coupons and store pages.
package backend;

final class CatalogApi {

    static void register(ShopServer.Routes r) {
    }
}
