// Stand-in for the shop server's endpoints of the distribution (promoter) figures, records and withdrawals.
package backend;

import backend.ShopServer.Fail;
import backend.ShopServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class FxApi {

    static void register(ShopServer.Routes r) {
        r.add("api/fx/data", FxApi::data);
        r.add("api/fx/spread", FxApi::spread);
        r.add("api/fx/income", FxApi::income);
        r.add("api/fx/orderItem", FxApi::orderItem);
        r.add("api/fx/detailed", FxApi::detailed);
        r.add("api/fx/sendCode", FxApi::sendCode);
        r.add("api/fx/withdrawal", FxApi::withdrawal);
        r.add("api/user/fx", FxApi::overview);
        r.add("api/user/share", FxApi::share);
    }

    private static double money(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
    }

    /** This user's rows of a table, newest first (by time, then the later added). */
    private static List<JsonObject> newest(String table, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : ShopServer.table(table)) {
            if (userId.equals(ShopServer.str(e.getAsJsonObject(), "userId"))) rows.add(0, e.getAsJsonObject());
        }
        rows.sort((a, b) -> ShopServer.str(b, "time").compareTo(ShopServer.str(a, "time")));
        return rows;
    }

    private static List<JsonObject> promoted(String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : ShopServer.table("users")) {
            if (userId.equals(ShopServer.str(e.getAsJsonObject(), "inviter"))) rows.add(e.getAsJsonObject());
        }
        rows.sort((a, b) -> ShopServer.str(b, "createTime").compareTo(ShopServer.str(a, "createTime")));
        return rows;
    }

    private static Object data(Req q) {
        JsonObject u = q.user();
        JsonObject r = new JsonObject();
        for (String key : new String[]{"brokerageTotalMoney", "brokerageNowMoney", "brokerageFutureMoney"}) {
            r.addProperty(key, money(u, key));
        }
        return r;
    }

    private static Object spread(Req q) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject u : promoted(ShopServer.str(q.user(), "id"))) {
            JsonObject row = new JsonObject();
            row.addProperty("phone", ShopServer.str(u, "phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            row.addProperty("time", ShopServer.str(u, "createTime"));
            records.add(row);
        }
        return ShopServer.page(records, q);
    }

    private static Object income(Req q) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject f : newest("fxIncome", ShopServer.str(q.user(), "id"))) {
            JsonObject row = f.deepCopy();
            row.remove("items");
            records.add(row);
        }
        return ShopServer.page(records, q);
    }

    private static Object orderItem(Req q) {
        JsonObject f = ShopServer.find("fxIncome", "id", q.need("fxId", "缺少收益编号"));
        if (f == null || !ShopServer.str(q.user(), "id").equals(ShopServer.str(f, "userId"))) throw new Fail("收益记录不存在");
        return f.has("items") ? f.getAsJsonArray("items") : new JsonArray();
    }

    private static Object detailed(Req q) {
        return ShopServer.page(newest("withdrawals", ShopServer.str(q.user(), "id")), q);
    }

    private static Object sendCode(Req q) {
        String phone = ShopServer.str(q.user(), "phone");
        if (phone.isEmpty()) throw new Fail("请先绑定手机号码");
        ShopServer.sendCode(phone, "fx");
        q.message = "发送成功";
        return null;
    }

    private static Object withdrawal(Req q) {
        JsonObject u = q.user();
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.need("amount", "请输入提现金额"));
        } catch (NumberFormatException e) {
            throw new Fail("提现金额格式不正确");
        }
        BigDecimal balance = BigDecimal.valueOf(money(u, "brokerageNowMoney"));
        if (amount.signum() <= 0 || amount.scale() > 2) throw new Fail("提现金额格式不正确");
        if (amount.compareTo(balance) > 0) throw new Fail("提现金额不能超过账户余额");
        ShopServer.checkCode(ShopServer.str(u, "phone"), "fx", q.get("code"));
        u.addProperty("brokerageNowMoney", balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).doubleValue());
        JsonObject w = new JsonObject();
        w.addProperty("id", ShopServer.newId());
        w.addProperty("userId", ShopServer.str(u, "id"));
        w.addProperty("amount", amount.doubleValue());
        w.addProperty("time", ShopServer.now());
        w.addProperty("state", "0");
        w.addProperty("note", "");
        ShopServer.table("withdrawals").add(w);
        q.message = "提现申请已提交";
        return null;
    }

    private static Object overview(Req q) {
        JsonObject u = q.user();
        JsonObject r = new JsonObject();
        r.addProperty("userNum", promoted(ShopServer.str(u, "id")).size());
        r.addProperty("income", money(u, "brokerageTotalMoney"));
        return r;
    }

    private static Object share(Req q) throws Exception {
        JsonObject u = q.user();
        String name = ShopServer.str(u, "nickname");
        JsonObject r = new JsonObject();
        r.add("avatar", u.get("avatar"));
        r.addProperty("name", name.isEmpty() ? ShopServer.str(u, "username") : name);
        r.addProperty("imgBase64", "data:image/png;base64,"
                + Base64.getEncoder().encodeToString(ShopServer.png("invite-" + ShopServer.str(u, "id"))));
        return r;
    }

}
