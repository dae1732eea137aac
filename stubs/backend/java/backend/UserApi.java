// Stand-in for the shop server's endpoints of the profile, avatar and nickname, messages, password change, account cancellation and WeChat sign-in.
package backend;

final class UserApi {

    static void register(ShopServer.Routes r) {
    }
}
