// Stand-in for the shop server's endpoints of the addresses, my coupons, collection and browsing record.
package backend;

import backend.ShopServer.Fail;
import backend.ShopServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineApi {

    static void register(ShopServer.Routes r) {
        r.add("api/user/address/list", MineApi::addressList);
        r.add("api/user/address/add", MineApi::addressAdd);
        r.add("api/user/address/details", MineApi::addressDetails);
        r.add("api/user/address/update", MineApi::addressUpdate);
        r.add("api/user/address/del", MineApi::addressDel);
        r.add("api/user/address/getCity", MineApi::getCity);
        r.add("api/coupon/list/user", MineApi::couponList);
        r.add("api/collection/add", MineApi::collectionAdd);
        r.add("api/collection/delete", MineApi::collectionDelete);
        r.add("api/collection/list", MineApi::collectionList);
        r.add("api/footprint/hmProductFootprint/list", MineApi::footprintList);
    }

    /** The rows of a table that belong to this user, in table order. */
    private static List<JsonObject> mine(String table, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : ShopServer.table(table)) {
            if (userId.equals(ShopServer.str(e.getAsJsonObject(), "userId"))) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private static String uid(Req q) {
        return ShopServer.str(q.user(), "id");
    }

    // ---- addresses

    private static Object addressList(Req q) {
        JsonArray list = new JsonArray();
        for (JsonObject a : mine("addresses", uid(q))) {
            if (a.get("isDefault").getAsInt() == 1) list.add(a);
        }
        for (JsonObject a : mine("addresses", uid(q))) {
            if (a.get("isDefault").getAsInt() != 1) list.add(a);
        }
        return list;
    }

    private static JsonObject myAddress(Req q) {
        JsonObject a = ShopServer.find("addresses", "id", q.need("id", "缺少地址编号"));
        if (a == null || !uid(q).equals(ShopServer.str(a, "userId"))) throw new Fail("地址不存在");
        return a;
    }

    private static void fill(JsonObject a, Req q) {
        for (String key : ShopServer.ADDRESS_KEYS) {
            if (q.params.containsKey(key)) a.addProperty(key, q.get(key));
        }
        if (ShopServer.str(a, "name").isEmpty()) throw new Fail("请输入收货人姓名");
        if (!ShopServer.str(a, "phone").matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
        for (String key : new String[]{"provinceCode", "cityCode", "districtCode"}) {
            if (!ShopServer.str(a, key).matches("\\d{6}")) throw new Fail("请选择所在地区");
        }
        if (ShopServer.str(a, "detail").isEmpty()) throw new Fail("请输入详细地址");
    }

    /** Keeps exactly one default: the chosen one, else the current one, else the first address. */
    private static void oneDefault(String userId, JsonObject chosen) {
        List<JsonObject> rows = mine("addresses", userId);
        if (chosen == null) {
            for (JsonObject a : rows) {
                if (a.get("isDefault").getAsInt() == 1) chosen = a;
            }
        }
        if (chosen == null && !rows.isEmpty()) chosen = rows.get(0);
        for (JsonObject a : rows) a.addProperty("isDefault", a == chosen ? 1 : 0);
    }

    private static Object addressAdd(Req q) {
        JsonObject a = new JsonObject();
        a.addProperty("id", ShopServer.newId());
        a.addProperty("userId", uid(q));
        for (String key : ShopServer.ADDRESS_KEYS) a.addProperty(key, "");
        a.addProperty("isDefault", 0);
        fill(a, q);
        ShopServer.table("addresses").add(a);
        oneDefault(uid(q), "1".equals(q.get("isDefault")) ? a : null);
        q.message = "添加成功";
        return null;
    }

    private static Object addressDetails(Req q) {
        return myAddress(q);
    }

    private static Object addressUpdate(Req q) {
        JsonObject a = myAddress(q);
        JsonObject edited = a.deepCopy();
        fill(edited, q);
        for (String key : ShopServer.ADDRESS_KEYS) a.add(key, edited.get(key));
        if ("1".equals(q.get("isDefault"))) {
            oneDefault(uid(q), a);
        } else if ("0".equals(q.get("isDefault")) && a.get("isDefault").getAsInt() == 1) {
            // the default moves to another address, if there is one
            List<JsonObject> rows = mine("addresses", uid(q));
            rows.remove(a);
            oneDefault(uid(q), rows.isEmpty() ? a : rows.get(0));
        }
        q.message = "修改成功";
        return null;
    }

    private static Object addressDel(Req q) {
        ShopServer.table("addresses").remove(myAddress(q));
        oneDefault(uid(q), null);
        q.message = "删除成功";
        return null;
    }

    /** The region tree the address picker shows: province, city and district names with their codes. */
    private static Object getCity(Req q) throws Exception {
        q.user();
        InputStream in = MineApi.class.getClassLoader().getResourceAsStream("region.json");
        if (in == null) return new JsonArray();
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    // ---- coupons

    private static Object couponList(Req q) {
        int type = q.num("type", -1);
        if (type < 0 || type > 2) throw new Fail("优惠券类型错误");
        String now = ShopServer.now();
        List<JsonObject> records = new ArrayList<>();
        List<JsonObject> held = mine("userCoupons", uid(q));
        for (int i = held.size() - 1; i >= 0; i--) {
            JsonObject h = held.get(i);
            JsonObject c = ShopServer.find("coupons", "id", ShopServer.str(h, "couponId"));
            if (c == null) continue;
            boolean used = h.get("status").getAsInt() == 1;
            boolean expired = !used && ShopServer.str(c, "endTime").compareTo(now) < 0;
            if ((used ? 1 : expired ? 2 : 0) != type) continue;
            JsonObject row = c.deepCopy();
            row.addProperty("id", ShopServer.str(h, "id"));
            row.addProperty("couponId", ShopServer.str(c, "id"));
            records.add(row);
        }
        return ShopServer.page(records, q);
    }

    // ---- collection

    private static JsonObject collected(String userId, String productId) {
        for (JsonObject c : mine("collections", userId)) {
            if (productId.equals(ShopServer.str(c, "productId"))) return c;
        }
        return null;
    }

    private static Object collectionAdd(Req q) {
        String spuId = q.need("spuId", "缺少商品编号");
        if (ShopServer.find("products", "id", spuId) == null) throw new Fail("商品不存在");
        if (collected(uid(q), spuId) != null) throw new Fail("该商品已收藏");
        JsonObject c = new JsonObject();
        c.addProperty("userId", uid(q));
        c.addProperty("productId", spuId);
        c.addProperty("type", q.get("type"));
        c.addProperty("time", ShopServer.now());
        ShopServer.table("collections").add(c);
        return "收藏成功";
    }

    private static Object collectionDelete(Req q) {
        JsonObject c = collected(uid(q), q.need("spuId", "缺少商品编号"));
        if (c == null) throw new Fail("该商品未收藏");
        ShopServer.table("collections").remove(c);
        return "已取消收藏";
    }

    private static JsonObject productCard(JsonObject p) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "productImg", "registration", "productName", "price", "vipPrice"}) {
            row.add(key, p.get(key));
        }
        return row;
    }

    private static Object collectionList(Req q) {
        List<JsonObject> rows = mine("collections", uid(q));
        Collections.reverse(rows);
        rows.sort((a, b) -> ShopServer.str(b, "time").compareTo(ShopServer.str(a, "time")));
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject p = ShopServer.find("products", "id", ShopServer.str(c, "productId"));
            if (p != null && q.get("type").equals(ShopServer.str(c, "type"))) records.add(productCard(p));
        }
        return ShopServer.page(records, q);
    }

    // ---- browsing record

    /** Products seen, one heading a day, newest first; a product seen twice that day counts once. */
    private static Object footprintList(Req q) {
        List<JsonObject> rows = mine("footprints", uid(q));
        List<JsonObject> newest = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) newest.add(rows.get(i));
        newest.sort((a, b) -> ShopServer.str(b, "time").compareTo(ShopServer.str(a, "time")));
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonObject f : newest) {
            String time = ShopServer.str(f, "time");
            String day = time.length() >= 10 ? time.substring(0, 10) : time;
            JsonObject p = ShopServer.find("products", "id", ShopServer.str(f, "productId"));
            if (p == null) continue;
            JsonObject group = days.get(day);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("time", day);
                group.add("list", new JsonArray());
                days.put(day, group);
            }
            JsonObject card = productCard(p);
            if (!group.getAsJsonArray("list").contains(card)) group.getAsJsonArray("list").add(card);
        }
        return ShopServer.page(new ArrayList<>(days.values()), q);
    }
}
