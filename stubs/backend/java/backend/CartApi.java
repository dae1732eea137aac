// Stand-in for the shop server's endpoints of the cart, checkout and payment.
package backend;

import backend.ShopServer.Fail;
import backend.ShopServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.ShopServer.str;
import static java.util.Collections.singletonList;

public final class CartApi {

    /** Seconds an order waits for payment. */
    static final int PAY_SECONDS = 1800;
    static void register(ShopServer.Routes r) {
        r.add("api/cart/add", CartApi::add);
        r.add("api/cart/list/new", CartApi::list);
        r.add("api/cart/price", CartApi::price);
        r.add("api/cart/update", CartApi::update);
        r.add("api/cart/del", CartApi::del);
        r.add("api/order/generateConfirmOrder", CartApi::confirmOrder);
        r.add("api/order/couponList", CartApi::couponList);
        r.add("api/order/couponMutex", CartApi::couponMutex);
        r.add("api/order/freight", CartApi::freight);
        r.add("api/order/generateOrder", CartApi::generateOrder);
        r.add("api/pay", CartApi::pay);
    }

    /** One line to buy: a sku and its quantity, with the cart row it comes from, if any. Money in cents. */
    private static final class Item {
        JsonObject product;
        JsonObject sku;
        JsonObject cart;
        int num;

        String store() {
            return str(product, "storeId");
        }

        long price() {
            return cents(sku.get("price"));
        }

        long amount() {
            return price() * num;
        }

        String name() {
            String name = str(sku, "skuName");
            return name.isEmpty() ? str(product, "productName") : name;
        }

        String img() {
            String img = str(sku, "skuImg");
            return img.isEmpty() ? str(product, "productImg") : img;
        }
    }

    /** A coupon the user holds: the user coupon (its id is the one checkout uses) and the coupon. */
    private static final class Held {
        JsonObject mine;
        JsonObject coupon;

        String id() {
            return str(mine, "id");
        }

        /** Coupons with the same scope can't be combined: one platform coupon and one per store. */
        String scope() {
            return str(coupon, "storeId");
        }
    }

    private static long cents(JsonElement e) {
        return e == null || e.isJsonNull() ? 0 : Math.round(e.getAsDouble() * 100);
    }

    private static double yuan(long cents) {
        return cents / 100.0;
    }

    private static String uid(Req q) {
        return str(q.user(), "id");
    }

    private static JsonObject body(Req q) {
        return q.body != null && q.body.isJsonObject() ? q.body.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---- products and cart rows

    /** The product and sku of a sku id, or null. */
    private static Item sku(String skuId) {
        for (JsonElement p : ShopServer.table("products")) {
            for (JsonElement s : array(p.getAsJsonObject(), "skuVoList")) {
                if (skuId.equals(str(s.getAsJsonObject(), "id"))) {
                    Item i = new Item();
                    i.product = p.getAsJsonObject();
                    i.sku = s.getAsJsonObject();
                    return i;
                }
            }
        }
        return null;
    }

    private static JsonObject cartRow(String id, String userId) {
        JsonObject row = ShopServer.find("cart", "id", id);
        return row != null && userId.equals(str(row, "userId")) ? row : null;
    }

    /** A posted line: a cart row by its id (its sku and quantity count), else a sku and quantity. */
    private static Item item(JsonObject row, String userId) {
        String cartId = str(row, "id");
        JsonObject cart = cartId.isEmpty() ? null : cartRow(cartId, userId);
        if (!cartId.isEmpty() && cart == null) throw new Fail("购物车商品已失效，请刷新购物车");
        Item i = sku(str(cart == null ? row : cart, "skuId"));
        if (i == null) throw new Fail("商品已下架");
        i.cart = cart;
        JsonElement num = (cart == null ? row : cart).get("skuNum");
        i.num = num != null && num.isJsonPrimitive() ? (int) num.getAsDouble() : 0;
        if (i.num < 1) throw new Fail("商品数量有误");
        if (i.num > i.sku.get("stock").getAsInt()) throw new Fail("“" + i.name() + "”库存不足");
        return i;
    }

    private static List<Item> items(JsonArray rows, String userId) {
        List<Item> items = new ArrayList<>();
        for (JsonElement e : rows) items.add(item(e.getAsJsonObject(), userId));
        if (items.isEmpty()) throw new Fail("请选择商品");
        return items;
    }

    private static Map<String, List<Item>> byStore(List<Item> items) {
        Map<String, List<Item>> stores = new LinkedHashMap<>();
        for (Item i : items) stores.computeIfAbsent(i.store(), k -> new ArrayList<>()).add(i);
        return stores;
    }

    private static long goods(List<Item> items) {
        long sum = 0;
        for (Item i : items) sum += i.amount();
        return sum;
    }

    /** A store's postage: free from its freePostage amount of goods on. */
    private static long postage(String storeId, long goods) {
        JsonObject s = ShopServer.find("stores", "id", storeId);
        return s == null || goods >= cents(s.get("freePostage")) ? 0 : cents(s.get("postage"));
    }

    private static boolean noShip(JsonObject product, String areaCode) {
        if (!areaCode.matches("\\d{6}")) return true;
        for (JsonElement e : array(product, "noShipAreas")) {
            String a = e.getAsString();
            if (a.equals(areaCode) || a.equals(areaCode.substring(0, 4) + "00") || a.equals(areaCode.substring(0, 2) + "0000")) {
                return true;
            }
        }
        return false;
    }

    private static boolean collected(String userId, String spuId) {
        for (JsonElement e : ShopServer.table("collections")) {
            JsonObject c = e.getAsJsonObject();
            if (userId.equals(str(c, "userId")) && spuId.equals(str(c, "productId"))) return true;
        }
        return false;
    }

    // ---- coupons

    private static boolean active(JsonObject c) {
        String now = ShopServer.now();
        return str(c, "startTime").compareTo(now) <= 0 && str(c, "endTime").compareTo(now) >= 0;
    }

    /** The goods a coupon applies to, in cents. */
    private static long base(JsonObject c, List<Item> items) {
        long sum = 0;
        for (Item i : items) {
            if (ShopServer.covers(c, i.product, null)) sum += i.amount();
        }
        return sum;
    }

    private static boolean usable(JsonObject c, List<Item> items) {
        long base = base(c, items);
        return active(c) && base > 0 && base >= cents(c.get("useMinPrice"));
    }

    private static List<Held> held(String userId) {
        List<Held> list = new ArrayList<>();
        for (JsonElement e : ShopServer.table("userCoupons")) {
            JsonObject mine = e.getAsJsonObject();
            JsonObject c = ShopServer.find("coupons", "id", str(mine, "couponId"));
            if (c != null && userId.equals(str(mine, "userId")) && mine.get("status").getAsInt() == 0) {
                Held h = new Held();
                h.mine = mine;
                h.coupon = c;
                list.add(h);
            }
        }
        return list;
    }

    private static Held usableHeld(String id, String userId, List<Item> items) {
        for (Held h : held(userId)) {
            if (h.id().equals(id) && usable(h.coupon, items)) return h;
        }
        return null;
    }

    /** The discount per store, in cents: each coupon spread over its goods by store; no store gets more off than its goods. */
    private static Map<String, Long> shares(List<Held> coupons, List<Item> items) {
        Map<String, Long> off = new LinkedHashMap<>();
        for (Item i : items) off.put(i.store(), 0L);
        for (Held h : coupons) {
            Map<String, Long> base = new LinkedHashMap<>();
            for (Item i : items) {
                if (ShopServer.covers(h.coupon, i.product, null)) base.merge(i.store(), i.amount(), Long::sum);
            }
            long total = base(h.coupon, items);
            long left = Math.min(cents(h.coupon.get("couponPrice")), total);
            long discount = left;
            int n = 0;
            for (Map.Entry<String, Long> e : base.entrySet()) {
                long part = ++n == base.size() ? left : discount * e.getValue() / total;
                left -= part;
                long storeGoods = goods(byStore(items).get(e.getKey()));
                off.put(e.getKey(), Math.min(storeGoods, off.get(e.getKey()) + part));
            }
        }
        return off;
    }

    private static long discount(List<Held> coupons, List<Item> items) {
        long sum = 0;
        for (long part : shares(coupons, items).values()) sum += part;
        return sum;
    }

    /** The best combination: per scope the usable coupon that takes the most off. */
    private static List<Held> optimal(List<Held> usable, List<Item> items) {
        Map<String, Held> best = new LinkedHashMap<>();
        for (Held h : usable) {
            Held b = best.get(h.scope());
            if (b == null || discount(singletonList(h), items) > discount(singletonList(b), items)) best.put(h.scope(), h);
        }
        return new ArrayList<>(best.values());
    }

    private static List<Held> optimal(String userId, List<Item> items) {
        List<Held> usable = new ArrayList<>();
        for (Held h : held(userId)) {
            if (usable(h.coupon, items)) usable.add(h);
        }
        return optimal(usable, items);
    }

    private static JsonArray ids(List<Held> list) {
        JsonArray ids = new JsonArray();
        for (Held h : list) ids.add(h.id());
        return ids;
    }

    /** The coupons a product can use, for the cart row's 优惠 label. */
    private static JsonArray productCoupons(Item item) {
        JsonArray list = new JsonArray();
        for (JsonElement e : ShopServer.table("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (active(c) && ShopServer.covers(c, item.product, null)) {
                JsonObject row = new JsonObject();
                row.addProperty("couponId", str(c, "id"));
                row.addProperty("couponTitle", str(c, "couponTitle"));
                row.add("couponPrice", c.get("couponPrice"));
                row.add("useMinPrice", c.get("useMinPrice"));
                list.add(row);
            }
        }
        return list;
    }

    // ---- cart

    private static Object add(Req q) {
        String userId = uid(q);
        Item i = sku(q.need("skuId", "请选择规格"));
        if (i == null || !q.get("spuId").isEmpty() && !q.get("spuId").equals(str(i.product, "id"))) throw new Fail("商品不存在");
        int num = q.num("skuNum", 0);
        if (num < 1) throw new Fail("请选择数量");
        JsonObject row = null;
        for (JsonElement e : ShopServer.table("cart")) {
            JsonObject c = e.getAsJsonObject();
            if (userId.equals(str(c, "userId")) && str(i.sku, "id").equals(str(c, "skuId"))) row = c;
        }
        int total = num + (row == null ? 0 : row.get("skuNum").getAsInt());
        if (total > i.sku.get("stock").getAsInt()) throw new Fail("库存不足");
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", ShopServer.newId());
            row.addProperty("userId", userId);
            row.addProperty("spuId", str(i.product, "id"));
            row.addProperty("skuId", str(i.sku, "id"));
            ShopServer.table("cart").add(row);
        }
        row.addProperty("skuNum", total);
        row.addProperty("time", ShopServer.now());
        q.message = "加入购物车成功";
        return null;
    }

    /** The cart by store, the store with the newest row first, newest rows first. */
    private static Object list(Req q) {
        String userId = uid(q);
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        JsonArray cart = ShopServer.table("cart");
        for (int n = cart.size() - 1; n >= 0; n--) {
            JsonObject c = cart.get(n).getAsJsonObject();
            Item i = userId.equals(str(c, "userId")) ? sku(str(c, "skuId")) : null;
            if (i == null) continue;
            i.num = c.get("skuNum").getAsInt();
            JsonObject store = ShopServer.find("stores", "id", i.store());
            JsonObject group = stores.get(i.store());
            if (group == null) {
                group = new JsonObject();
                group.addProperty("storeLogo", str(store, "storeLogo"));
                group.addProperty("storeName", str(store, "storeName"));
                group.addProperty("companyId", i.store());
                group.add("cartVoList", new JsonArray());
                stores.put(i.store(), group);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(c, "id"));
            row.addProperty("skuId", str(i.sku, "id"));
            row.addProperty("spuId", str(i.product, "id"));
            row.addProperty("companyId", i.store());
            row.addProperty("companyName", str(store, "storeName"));
            row.addProperty("companyPic", str(store, "storeLogo"));
            row.addProperty("groupId", str(i.product, "groupId"));
            row.addProperty("skuImg", i.img());
            row.addProperty("spuImg", str(i.product, "productImg"));
            row.addProperty("skuName", i.name());
            row.addProperty("spuName", str(i.product, "productName"));
            row.addProperty("specParam", str(i.sku, "specParam"));
            row.addProperty("priceMoney", yuan(i.price()));
            row.addProperty("skuNum", i.num);
            row.add("stock", i.sku.get("stock"));
            row.addProperty("collectionType", collected(userId, str(i.product, "id")) ? 1 : 0);
            row.add("couponUserVoList", productCoupons(i));
            group.getAsJsonArray("cartVoList").add(row);
        }
        JsonArray result = new JsonArray();
        for (JsonObject group : stores.values()) result.add(group);
        return result;
    }

    /** Prices of the posted cart rows (the stored quantities count): goods, the best held coupons' discount, to pay. */
    private static Object price(Req q) {
        String userId = uid(q);
        List<Item> items = new ArrayList<>();
        if (q.body != null && q.body.isJsonArray()) {
            for (JsonElement e : q.body.getAsJsonArray()) {
                JsonObject cart = cartRow(str(e.getAsJsonObject(), "id"), userId);
                if (cart != null) items.add(item(cart, userId));
            }
        }
        long total = goods(items);
        long off = discount(optimal(userId, items), items);
        JsonObject result = new JsonObject();
        result.addProperty("totalPrice", yuan(total));
        result.addProperty("preferentialPrice", yuan(off));
        result.addProperty("couponPrice", yuan(off));
        result.addProperty("payPrice", yuan(total - off));
        return result;
    }

    private static Object update(Req q) {
        JsonObject cart = cartRow(q.need("cartId", "缺少购物车编号"), uid(q));
        if (cart == null) throw new Fail("购物车商品不存在");
        if (!q.get("skuId").isEmpty() && !q.get("skuId").equals(str(cart, "skuId"))) throw new Fail("商品规格不符");
        Item i = sku(str(cart, "skuId"));
        if (i == null) throw new Fail("商品已下架");
        int num = q.num("skuNum", 0);
        if (num < 1) throw new Fail("商品数量不能少于1件");
        if (num > i.sku.get("stock").getAsInt()) throw new Fail("库存不足");
        cart.addProperty("skuNum", num);
        q.message = "修改成功";
        return null;
    }

    /** cartIds: one id, or ids joined by commas (the app puts a comma in front). */
    private static Object del(Req q) {
        String userId = uid(q);
        List<JsonObject> rows = new ArrayList<>();
        for (String id : q.get("cartIds").split(",")) {
            JsonObject cart = id.trim().isEmpty() ? null : cartRow(id.trim(), userId);
            if (cart != null) rows.add(cart);
        }
        if (rows.isEmpty()) throw new Fail("请选择要删除的商品");
        for (JsonObject cart : rows) ShopServer.table("cart").remove(cart);
        q.message = "删除成功";
        return null;
    }

    // ---- checkout

    private static JsonElement address(JsonObject a) {
        if (a == null) return JsonNull.INSTANCE;
        JsonObject out = new JsonObject();
        for (String key : ShopServer.ADDRESS_KEYS) out.addProperty(key, str(a, key));
        return out;
    }

    private static JsonObject line(Item i) {
        JsonObject row = new JsonObject();
        if (i.cart != null) row.addProperty("id", str(i.cart, "id"));
        row.addProperty("skuId", str(i.sku, "id"));
        row.addProperty("spuId", str(i.product, "id"));
        row.addProperty("skuImg", i.img());
        row.addProperty("skuName", i.name());
        row.addProperty("skuNum", i.num);
        row.addProperty("priceMoney", yuan(i.price()));
        row.addProperty("specParam", str(i.sku, "specParam"));
        return row;
    }

    /** Body BuyBean {addressId ("0": the default address), type, productList}: the order preview. */
    private static Object confirmOrder(Req q) {
        String userId = uid(q);
        JsonObject body = body(q);
        List<Item> items = items(array(body, "productList"), userId);
        String addressId = str(body, "addressId");
        boolean byDefault = addressId.isEmpty() || "0".equals(addressId);
        JsonObject address = null;
        for (JsonElement e : ShopServer.table("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (!userId.equals(str(a, "userId"))) continue;
            if (byDefault ? address == null || a.get("isDefault").getAsInt() == 1 && address.get("isDefault").getAsInt() != 1
                    : addressId.equals(str(a, "id"))) {
                address = a;
            }
        }
        JsonArray products = new JsonArray();
        long freight = 0;
        for (Map.Entry<String, List<Item>> e : byStore(items).entrySet()) {
            JsonObject store = ShopServer.find("stores", "id", e.getKey());
            JsonObject group = new JsonObject();
            group.addProperty("companyName", str(store, "storeName"));
            group.addProperty("companyPic", str(store, "storeLogo"));
            group.addProperty("remake", "");
            JsonArray list = new JsonArray();
            for (Item i : e.getValue()) list.add(line(i));
            group.add("list", list);
            products.add(group);
            freight += postage(e.getKey(), goods(e.getValue()));
        }
        JsonObject result = new JsonObject();
        result.add("address", address(address));
        result.add("products", products);
        result.addProperty("totalPrice", yuan(goods(items) + freight));
        result.addProperty("freight", yuan(freight));
        List<Held> coupons = optimal(userId, items);
        result.addProperty("preferentialPrice", yuan(discount(coupons, items)));
        result.add("couponUserList", ids(coupons));
        return result;
    }

    private static JsonObject couponView(Held h, boolean withId) {
        JsonObject row = new JsonObject();
        if (withId) row.addProperty("couponId", h.id());
        row.add("couponPrice", h.coupon.get("couponPrice"));
        row.add("useMinPrice", h.coupon.get("useMinPrice"));
        row.addProperty("couponTitle", str(h.coupon, "couponTitle"));
        row.addProperty("startTime", str(h.coupon, "startTime"));
        row.addProperty("endTime", str(h.coupon, "endTime"));
        return row;
    }

    /** Body BuyBean: the held coupons usable for these products, the others, and the best combination. */
    private static Object couponList(Req q) {
        String userId = uid(q);
        List<Item> items = items(array(body(q), "productList"), userId);
        JsonArray useList = new JsonArray();
        JsonArray unUseList = new JsonArray();
        List<Held> usable = new ArrayList<>();
        for (Held h : held(userId)) {
            if (usable(h.coupon, items)) {
                usable.add(h);
                useList.add(couponView(h, true));
            } else {
                unUseList.add(couponView(h, false));
            }
        }
        List<Held> best = optimal(usable, items);
        JsonObject result = new JsonObject();
        result.add("useList", useList);
        result.add("unUseList", unUseList);
        result.add("optimalList", ids(best));
        result.addProperty("preferentialPrice", yuan(discount(best, items)));
        result.add("list", new JsonArray());
        return result;
    }

    /** Items of the preview's store groups, as posted back: products[].list[]. */
    private static List<Item> previewItems(JsonArray products, String userId) {
        JsonArray rows = new JsonArray();
        for (JsonElement g : products) rows.addAll(array(g.getAsJsonObject(), "list"));
        return items(rows, userId);
    }

    /**
     * The selection after checking couponId (or, with couponId "", after unchecking): couponIds plus couponId, keeping
     * couponId over a coupon it can't combine with, and only coupons usable for these products.
     */
    private static List<Held> selection(String couponId, JsonArray couponIds, String userId, List<Item> items) {
        List<String> wanted = new ArrayList<>();
        if (!couponId.isEmpty()) wanted.add(couponId);
        for (JsonElement e : couponIds) {
            if (!e.isJsonNull() && !wanted.contains(e.getAsString())) wanted.add(e.getAsString());
        }
        Map<String, Held> chosen = new LinkedHashMap<>();
        for (String id : wanted) {
            Held h = usableHeld(id, userId, items);
            if (h != null && !chosen.containsKey(h.scope())) chosen.put(h.scope(), h);
        }
        return new ArrayList<>(chosen.values());
    }

    /** Body {couponId, couponIds, products, useList, list}: the checked coupons that combine, and their discount. */
    private static Object couponMutex(Req q) {
        String userId = uid(q);
        JsonObject body = body(q);
        List<Item> items = previewItems(array(body, "products"), userId);
        String couponId = str(body, "couponId");
        if (!couponId.isEmpty() && usableHeld(couponId, userId, items) == null) throw new Fail("该优惠券不可用");
        List<Held> chosen = selection(couponId, array(body, "couponIds"), userId, items);
        JsonObject result = new JsonObject();
        result.add("selectCouponIds", ids(chosen));
        result.addProperty("preferentialPrice", yuan(discount(chosen, items)));
        return result;
    }

    /** areaCode (district code) and spuIds (",a,b"): the spuIds that can't be delivered there, [] when all can. */
    private static Object freight(Req q) {
        uid(q);
        JsonArray out = new JsonArray();
        for (String spuId : q.get("spuIds").split(",")) {
            JsonObject p = ShopServer.find("products", "id", spuId.trim());
            if (p != null && noShip(p, q.get("areaCode")) && !out.contains(new JsonPrimitive(spuId.trim()))) {
                out.add(spuId.trim());
            }
        }
        return out;
    }

    /**
     * Body: the preview with address, preferentialPrice, couponUserList and each store's remake set. One unpaid order
     * per store, all with one batch number; the ordered cart rows go, the coupons are used, the stock is taken.
     */
    private static Object generateOrder(Req q) {
        String userId = uid(q);
        JsonObject body = body(q);
        JsonElement a = body.get("address");
        JsonObject address = a != null && a.isJsonObject() ? a.getAsJsonObject() : null;
        if (address == null || str(address, "name").isEmpty() || str(address, "detail").isEmpty()) throw new Fail("请选择收货地址");
        List<Item> items;
        List<Held> coupons;
        try {
            items = previewItems(array(body, "products"), userId);
            JsonArray couponIds = array(body, "couponUserList");
            coupons = selection("", couponIds, userId, items);
            if (coupons.size() != couponIds.size()) throw new Fail("优惠券不可用，请重新选择");
        } catch (Fail f) {
            throw new Fail(1004000, f.getMessage());
        }
        for (Item i : items) {
            if (noShip(i.product, str(address, "districtCode"))) throw new Fail(1004000, "“" + i.name() + "”不支持配送到该地区");
        }
        Map<String, List<Item>> stores = byStore(items);
        Map<String, Long> off = shares(coupons, items);
        long total = 0;
        long discount = 0;
        for (Map.Entry<String, List<Item>> e : stores.entrySet()) {
            total += goods(e.getValue()) + postage(e.getKey(), goods(e.getValue()));
            discount += off.get(e.getKey());
        }
        if (cents(body.get("totalPrice")) != total) throw new Fail(1004000, "商品价格已变化，请重新下单");
        if (cents(body.get("preferentialPrice")) != discount) throw new Fail(1004000, "优惠金额已变化，请重新选择优惠券");

        Map<String, String> remarks = new LinkedHashMap<>();
        for (JsonElement g : array(body, "products")) {
            for (JsonElement row : array(g.getAsJsonObject(), "list")) {
                Item i = sku(str(row.getAsJsonObject(), "skuId"));
                if (i != null) remarks.put(i.store(), str(g.getAsJsonObject(), "remake"));
            }
        }
        String day = new SimpleDateFormat("yyMMdd").format(new Date());
        String batchNo = null;
        List<JsonObject> orders = new ArrayList<>();
        for (Map.Entry<String, List<Item>> e : stores.entrySet()) {
            JsonObject store = ShopServer.find("stores", "id", e.getKey());
            String orderId = day + ShopServer.newId();
            if (batchNo == null) batchNo = stores.size() == 1 ? orderId : "B" + orderId;
            long goods = goods(e.getValue());
            long post = postage(e.getKey(), goods);
            JsonObject o = new JsonObject();
            o.addProperty("orderId", orderId);
            o.addProperty("orderNo", orderId);
            o.addProperty("batchNo", batchNo);
            o.addProperty("userId", userId);
            o.addProperty("storeId", e.getKey());
            o.addProperty("companyName", str(store, "storeName"));
            o.addProperty("companyPic", str(store, "storeLogo"));
            o.addProperty("orderStatus", 10);
            o.addProperty("orderTime", ShopServer.now());
            o.addProperty("payTime", "");
            int totalNum = 0;
            JsonArray lines = new JsonArray();
            for (Item i : e.getValue()) {
                totalNum += i.num;
                JsonObject line = new JsonObject();
                line.addProperty("id", orderId + String.format("%02d", lines.size() + 1));
                line.addProperty("spuId", str(i.product, "id"));
                line.addProperty("skuId", str(i.sku, "id"));
                line.addProperty("skuName", i.name());
                line.addProperty("skuImg", i.img());
                line.addProperty("specParam", str(i.sku, "specParam"));
                line.addProperty("skuNum", i.num);
                line.addProperty("price", yuan(i.price()));
                line.addProperty("returnStatus", 0);
                lines.add(line);
            }
            o.addProperty("totalNum", totalNum);
            o.addProperty("totalPrice", yuan(goods));
            o.addProperty("totalPostage", yuan(post));
            o.addProperty("couponPrice", yuan(off.get(e.getKey())));
            o.addProperty("payPrice", yuan(goods + post - off.get(e.getKey())));
            o.addProperty("alertType", 0);
            o.addProperty("refundStatus", 0);
            o.addProperty("expressCom", "");
            o.addProperty("expressName", "");
            o.addProperty("expressSn", "");
            JsonObject addr = new JsonObject();
            for (String key : ShopServer.ADDRESS_KEYS) addr.addProperty(key, str(address, key));
            o.add("address", addr);
            JsonArray used = new JsonArray();
            for (Held h : coupons) {
                for (Item i : e.getValue()) {
                    if (ShopServer.covers(h.coupon, i.product, null) && !used.contains(new JsonPrimitive(h.id()))) used.add(h.id());
                }
            }
            o.add("couponIds", used);
            o.add("productList", lines);
            o.addProperty("remake", remarks.getOrDefault(e.getKey(), ""));
            orders.add(o);
        }
        for (int n = orders.size() - 1; n >= 0; n--) ShopServer.table("orders").asList().add(0, orders.get(n));
        for (Held h : coupons) {
            h.mine.addProperty("status", 1);
            for (JsonObject o : orders) {
                if (!h.mine.has("orderId") && o.getAsJsonArray("couponIds").contains(new JsonPrimitive(h.id()))) {
                    h.mine.addProperty("orderId", str(o, "orderId"));
                }
            }
        }
        for (Item i : items) {
            i.sku.addProperty("stock", i.sku.get("stock").getAsInt() - i.num);
            if (i.cart != null) ShopServer.table("cart").remove(i.cart);
        }
        String name = items.get(0).name() + (items.size() > 1 ? "等" + items.size() + "件商品" : "");
        JsonObject result = new JsonObject();
        result.addProperty("orderNums", batchNo);
        result.addProperty("productName", name);
        result.addProperty("time", PAY_SECONDS);
        q.message = "下单成功";
        return result;
    }

    // ---- payment

    /**
     * Body PayCommitBean {orderNums (batch number or order id), equipment, payType (12: Alipay), productName}: the Alipay
     * order string for the unpaid orders. Paying itself never happens here.
     */
    private static Object pay(Req q) throws UnsupportedEncodingException {
        String userId = uid(q);
        JsonObject body = body(q);
        String orderNums = str(body, "orderNums");
        if (!"12".equals(str(body, "payType"))) throw new Fail("不支持的支付方式");
        // an unpaid order is paid with the unpaid rest of its checkout, under the batch number
        JsonObject named = ShopServer.find("orders", "orderId", orderNums);
        if (named != null && userId.equals(str(named, "userId"))) {
            if (named.get("orderStatus").getAsInt() != 10) throw new Fail("订单已支付或已关闭");
            if (!str(named, "batchNo").isEmpty()) orderNums = str(named, "batchNo");
        }
        long total = 0;
        int found = 0;
        int unpaid = 0;
        for (JsonElement e : ShopServer.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!userId.equals(str(o, "userId")) || !orderNums.equals(str(o, "orderId")) && !orderNums.equals(str(o, "batchNo"))) continue;
            found++;
            if (o.get("orderStatus").getAsInt() != 10) continue;
            total += cents(o.get("payPrice"));
            unpaid++;
        }
        if (found == 0) throw new Fail("订单不存在");
        if (unpaid == 0) throw new Fail("订单已支付或已关闭");
        String subject = str(body, "productName").isEmpty() ? "订单" + orderNums : str(body, "productName");
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", orderNums);
        biz.addProperty("total_amount", String.format("%.2f", yuan(total)));
        biz.addProperty("subject", subject);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        biz.addProperty("timeout_express", PAY_SECONDS / 60 + "m");
        // The order string names sign_type RSA2 but carries no sign parameter and a placeholder
        // app_id, whereas Alipay's app payment takes only an order string signed with the
        // merchant's key under a registered app id.
        return "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                + "&charset=utf-8&format=json&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + URLEncoder.encode(ShopServer.now(), "UTF-8") + "&version=1.0";
    }
}
