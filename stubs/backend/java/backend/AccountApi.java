// Stand-in for the shop server's account endpoints: password login, SMS codes, register, forgotten password.
package backend;

import backend.ShopServer.Fail;
import backend.ShopServer.Req;

import com.google.gson.JsonObject;


final class AccountApi {

    static void register(ShopServer.Routes r) {
        r.add("api/login", AccountApi::login);
        r.add("api/sendPhoneCode", AccountApi::sendPhoneCode);
        r.add("api/register", AccountApi::registerUser);
        r.add("api/forgetPwd", AccountApi::forgetPwd);
    }

    private static JsonObject byPhone(String phone) {
        return ShopServer.find("users", "phone", phone);
    }

    private static Object login(Req q) {
        JsonObject user = byPhone(q.need("accont", "请输入手机号码"));
        if (user == null || !ShopServer.str(user, "password").equals(q.get("pwd"))) throw new Fail("账号或密码错误");
        JsonObject result = new JsonObject();
        result.addProperty("id", ShopServer.str(user, "id"));
        result.addProperty("token", ShopServer.login(user));
        q.message = "登录成功";
        return result;
    }

    private static Object sendPhoneCode(Req q) {
        String phone = q.need("phone", "请输入手机号码");
        String type = q.get("type");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
        if (!type.matches("[012]")) throw new Fail("验证码类型错误");
        boolean known = byPhone(phone) != null;
        if (type.equals("0") && known) throw new Fail("该手机号已注册");
        if (type.equals("1") && !known) throw new Fail("该手机号未注册");
        ShopServer.sendCode(phone, type);
        q.message = "发送成功";
        return null;
    }

    private static Object registerUser(Req q) {
        String phone = q.need("phone", "请输入手机号码");
        String pwd = q.need("pwd", "请输入密码");
        if (byPhone(phone) != null) throw new Fail("该手机号已注册");
        ShopServer.checkCode(phone, "0", q.get("code"));
        ShopServer.newUser(phone, pwd);
        q.message = "注册成功";
        return null;
    }

    private static Object forgetPwd(Req q) {
        JsonObject user = byPhone(q.need("phone", "请输入手机号码"));
        String pwd = q.need("pwd", "请输入密码");
        if (user == null) throw new Fail("该手机号未注册");
        ShopServer.checkCode(ShopServer.str(user, "phone"), "1", q.get("code"));
        user.addProperty("password", pwd);
        q.message = "修改成功";
        return null;
    }
}
