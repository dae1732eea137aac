// Stand-in for the shop server's endpoints of the profile, avatar and nickname, messages, password change, account cancellation and WeChat sign-in.
package backend;

import backend.ShopServer.Fail;
import backend.ShopServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Each handler here reads its input through Req and edits the shared db tables in place. Most of
 * them resolve the signed-in user through Req.user, which fails with code 401 when the token maps
 * to no user. WeChat sign-in derives an accountUnique from a SHA-256 of the code. When no user
 * carries that value, the answer holds a suggested avatar and nickname and asks the client to call
 * bindPhone next. bindPhone checks an SMS code of type "2" and then links the phone's user to the
 * WeChat identity, creating that user if none exists, before returning a new token.
 */
final class UserApi {

    private static final String CANCEL_CODE = "3";

    static void register(ShopServer.Routes r) {
        r.add("api/user/details", UserApi::details);
        r.add("api/file/upload", UserApi::upload);
        r.add("api/user/modifyInfo", UserApi::modifyInfo);
        r.add("api/home/information/sys", q -> messages(q, 1, "html"));
        r.add("api/home/information/user", q -> messages(q, 2, "skipId"));
        r.add("api/home/information/operation", UserApi::operation);
        r.add("api/changePwd", UserApi::changePwd);
        r.add("api/user/cancellation/sendCode", UserApi::cancellationCode);
        r.add("api/user/cancellation", UserApi::cancellation);
        r.add("api/ripartite/login", UserApi::weiXinLogin);
        r.add("api/ripartite/bindPhone", UserApi::bindPhone);
    }

    private static Object details(Req q) {
        JsonObject user = q.user();
        JsonObject result = new JsonObject();
        for (String key : new String[]{"avatar", "nickname", "username", "isPromoter", "companyId", "companyPic", "companyName"}) {
            JsonElement v = user.get(key);
            if (v != null && !v.isJsonNull()) result.add(key, v.deepCopy());
        }
        return result;
    }

    private static Object upload(Req q) {
        q.user();
        for (ShopServer.Upload u : q.uploads) {
            if (u.name.equals("file") && u.data.length > 0) {
                q.message = "上传成功";
                return ShopServer.saveFile(u);
            }
        }
        throw new Fail("请选择图片");
    }

    private static Object modifyInfo(Req q) {
        JsonObject user = q.user();
        String avatar = q.get("avatar");
        String nickname = q.get("nickname");
        if (avatar.isEmpty() && nickname.isEmpty()) throw new Fail("请填入昵称");
        if (!avatar.isEmpty()) user.addProperty("avatar", avatar);
        if (!nickname.isEmpty()) user.addProperty("nickname", nickname);
        q.message = "修改成功";
        return null;
    }

    /** The token user's messages of this type (1 system, 2 user), newest first. */
    private static Object messages(Req q, int type, String extra) {
        String userId = ShopServer.str(q.user(), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ShopServer.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!userId.equals(ShopServer.str(m, "userId")) || m.get("type").getAsInt() != type) continue;
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "title", "content", "createTime", extra}) row.addProperty(key, ShopServer.str(m, key));
            row.addProperty("state", m.get("state").getAsInt());
            list.add(row);
        }
        list.sort((a, b) -> ShopServer.str(b, "createTime").compareTo(ShopServer.str(a, "createTime")));
        return ShopServer.page(list, q);
    }

    private static Object operation(Req q) {
        String userId = ShopServer.str(q.user(), "id");
        String id = q.need("id", "消息不存在");
        int state = q.num("state", 0);
        int type = q.num("type", 0);
        if (state != 1 && state != -1) throw new Fail("操作类型错误");
        for (Iterator<JsonElement> it = ShopServer.table("messages").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (!id.equals(ShopServer.str(m, "id")) || !userId.equals(ShopServer.str(m, "userId"))
                    || m.get("type").getAsInt() != type) continue;
            if (state == 1) {
                m.addProperty("state", 1);
            } else {
                it.remove();
                q.message = "删除成功";
            }
            return null;
        }
        throw new Fail("消息不存在");
    }

    private static Object changePwd(Req q) {
        JsonObject user = q.user();
        String oldPwd = q.need("oldPwd", "请输入原密码");
        String newPwd = q.need("pwd", "请输入新密码");
        if (!oldPwd.equals(ShopServer.str(user, "password"))) throw new Fail("原密码错误");
        user.addProperty("password", newPwd);
        q.message = "修改成功";
        return null;
    }

    private static Object cancellationCode(Req q) {
        ShopServer.sendCode(ShopServer.str(q.user(), "phone"), CANCEL_CODE);
        q.message = "验证码已发送";
        return null;
    }

    private static Object cancellation(Req q) {
        JsonObject user = q.user();
        String code = q.need("code", "请输入验证码");
        ShopServer.checkCode(ShopServer.str(user, "phone"), CANCEL_CODE, code);
        ShopServer.table("users").remove(user);
        ShopServer.tokens.values().removeIf(ShopServer.str(user, "id")::equals);
        q.message = "账号注销成功";
        return null;
    }

    /** The WeChat code stands for the WeChat identity: the same code is the same WeChat user. */
    private static Object weiXinLogin(Req q) {
        String unique = "wx" + sha256(q.need("code", "微信授权失败")).substring(0, 26);
        JsonObject user = ShopServer.find("users", "accountUnique", unique);
        JsonObject result = new JsonObject();
        result.addProperty("accountUnique", unique);
        if (user == null) {
            result.addProperty("avatar", ShopServer.BASE + "img/" + unique + ".png");
            result.addProperty("nickName", "微信用户" + unique.substring(unique.length() - 4));
            q.message = "请绑定手机号";
        } else {
            result.addProperty("id", ShopServer.str(user, "id"));
            result.addProperty("token", ShopServer.login(user));
            result.addProperty("avatar", ShopServer.str(user, "avatar"));
            result.addProperty("nickName", ShopServer.str(user, "nickname"));
            q.message = "登录成功";
        }
        return result;
    }

    private static Object bindPhone(Req q) {
        String unique = q.need("accountUnique", "微信授权信息缺失");
        String phone = q.need("phone", "请输入手机号码");
        String code = q.need("verCode", "请输入验证码");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
        if (ShopServer.find("users", "accountUnique", unique) != null) throw new Fail("该微信已绑定手机号");
        JsonObject user = ShopServer.find("users", "phone", phone);
        if (user != null && !ShopServer.str(user, "accountUnique").isEmpty()) throw new Fail("该手机号已绑定其他微信");
        ShopServer.checkCode(phone, "2", code);
        if (user == null) {
            user = ShopServer.newUser(phone, UUID.randomUUID().toString());
        }
        user.addProperty("accountUnique", unique);
        if (ShopServer.str(user, "nickname").isEmpty() && !q.get("nickName").isEmpty()) user.addProperty("nickname", q.get("nickName"));
        if (ShopServer.str(user, "avatar").isEmpty() && !q.get("avatar").isEmpty()) user.addProperty("avatar", q.get("avatar"));
        JsonObject result = new JsonObject();
        result.addProperty("id", ShopServer.str(user, "id"));
        result.addProperty("token", ShopServer.login(user));
        q.message = "绑定成功";
        return result;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
