// Stand-in for the shop server's endpoints of the home feed, categories, brands, search, product detail, product coupons and store pages.
// Tables written here: footprints {userId, productId, time "yyyy-MM-dd HH:mm:ss"} (one row a visit), userCoupons
// {id, userId, couponId, status 0} on a claim. Read: collections {userId, productId} (MineApi writes them).
package backend;

import static backend.ShopServer.db;
import static backend.ShopServer.find;
import static backend.ShopServer.now;
import static backend.ShopServer.page;
import static backend.ShopServer.str;
import static backend.ShopServer.table;

import backend.ShopServer.Fail;
import backend.ShopServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Registers route handlers that answer shop requests from the shared in-memory JSON tables,
 * building each reply by deep-copying only the chosen fields, so the stored rows are never handed
 * out or changed by a reply. List routes share one path: filter the products table with a
 * predicate, optionally apply a stable sort by sales or price, then pass the result through page.
 * Group filters match a top-level group together with all of its children. The product and coupon
 * lookups resolve the viewer leniently: a request without a valid user gets collectionType 0 and
 * coupon status "0" rather than an error. Claiming a coupon and recording a footprint both require
 * a user and append new rows to their tables.
 */
final class CatalogApi {

    private static final String[] CARD = {"id", "productName", "productImg", "registration", "price", "vipPrice"};
    private static final String[] SMALL = {"id", "productName", "productImg", "price"};

    static void register(ShopServer.Routes r) {
        r.add("api/home/details", CatalogApi::homeDetails);
        r.add("api/home/product", CatalogApi::homeProduct);
        r.add("api/product/group/list", q -> table("groups").deepCopy());
        r.add("api/product/list", CatalogApi::productList);
        r.add("api/brand/advertiseList", q -> q.get("type").equals("2") ? home().get("brandAdvertise").deepCopy() : new JsonArray());
        r.add("api/brand/recommend", CatalogApi::brandRecommend);
        r.add("api/brand/list", CatalogApi::brandList);
        r.add("api/brand/details", q -> pick(brand(q.get("brandId")), "id", "brandName", "country", "registration", "logoImg", "bannerImg", "backgroundImg", "brandProfile"));
        r.add("es/esProduct/esSearc", CatalogApi::search);
        r.add("api/product/details", CatalogApi::productDetails);
        r.add("api/coupon/coupon", CatalogApi::productCoupons);
        r.add("api/coupon/receive", CatalogApi::receiveCoupon);
        r.add("api/hmStoreTemplate/details", CatalogApi::storeTemplate);
        r.add("api/footprint/hmProductFootprint/add", CatalogApi::addFootprint);
    }

    private static JsonObject home() {
        return db.getAsJsonObject("home");
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) r.add(k, o.get(k).deepCopy());
        }
        return r;
    }

    private static JsonObject product(String id) {
        JsonObject p = find("products", "id", id);
        if (p == null) throw new Fail("商品不存在");
        return p;
    }

    private static JsonObject brand(String id) {
        JsonObject b = find("brands", "id", id);
        if (b == null) throw new Fail("品牌不存在");
        return b;
    }

    /** A group at either level, and the ids it covers (itself and its children). */
    private static List<String> groupIds(String id, JsonObject[] found) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : table("groups")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement c : g.getAsJsonArray("childlist")) {
                if (id.equals(str(c.getAsJsonObject(), "id")) || id.equals(str(g, "id"))) {
                    ids.add(str(c.getAsJsonObject(), "id"));
                    if (found != null && id.equals(str(c.getAsJsonObject(), "id"))) found[0] = c.getAsJsonObject();
                }
            }
            if (id.equals(str(g, "id"))) {
                ids.add(id);
                if (found != null) found[0] = g;
            }
        }
        return ids;
    }

    private static List<JsonObject> products(Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table("products")) {
            if (keep.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray cards(List<JsonObject> list, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) a.add(pick(p, keys));
        return a;
    }

    private static List<JsonObject> byIds(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject p = find("products", "id", id.getAsString());
            if (p != null) list.add(p);
        }
        return list;
    }

    /** Stable sort: 1 or "salesDesc" by sales, 2 or "priceDesc" price high to low, 3 or "priceAsc" low to high; else as seeded. */
    private static void sort(List<JsonObject> list, String type) {
        Comparator<JsonObject> price = Comparator.comparingDouble(p -> p.get("price").getAsDouble());
        if (type.equals("1") || type.equals("salesDesc")) list.sort(Comparator.comparingInt((JsonObject p) -> p.get("sales").getAsInt()).reversed());
        else if (type.equals("2") || type.equals("priceDesc")) list.sort(price.reversed());
        else if (type.equals("3") || type.equals("priceAsc")) list.sort(price);
    }

    private static JsonObject viewer(Req q) {
        try {
            return q.user();
        } catch (Fail f) {
            return null;
        }
    }

    private static Object homeDetails(Req q) {
        JsonObject home = home();
        JsonObject r = pick(home, "advertiseVoList", "subjectVoList", "hmHomeAd");
        JsonArray groups = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("groupIds")) {
            JsonObject[] g = new JsonObject[1];
            groupIds(id.getAsString(), g);
            if (g[0] != null) groups.add(pick(g[0], "id", "groupName", "groupImg"));
        }
        r.add("productGroupVoList", groups);
        r.add("productSpuVoList", cards(byIds(home.getAsJsonArray("productIds")), SMALL));
        JsonArray big = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("bigBrandIds")) big.add(pick(brand(id.getAsString()), "id", "bannerImg", "brandName"));
        r.add("bigBrandList", big);
        JsonArray logos = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("logoBrandIds")) {
            JsonObject b = brand(id.getAsString());
            JsonObject o = pick(b, "id", "brandName");
            o.addProperty("bannerImg", str(b, "logoImg"));
            logos.add(o);
        }
        r.add("logoBrandList", logos);
        return r;
    }

    private static Object homeProduct(Req q) {
        JsonArray ids = home().getAsJsonObject("productLists").getAsJsonArray(q.get("type"));
        return page(ids == null ? new ArrayList<>() : cards(byIds(ids), CARD).asList(), q);
    }

    private static Object productList(Req q) {
        String brandId = q.get("brandId");
        String storeId = q.get("companyId");
        String groupId = q.get("groupId");
        List<String> groups = groupIds(groupId, null);
        List<JsonObject> list = products(p -> (brandId.isEmpty() || brandId.equals("0") || brandId.equals(str(p, "brandId")))
                && (storeId.isEmpty() || storeId.equals("0") || storeId.equals(str(p, "storeId")))
                && (groupId.isEmpty() || groupId.equals("0") || groups.contains(str(p, "groupId"))));
        sort(list, q.get("type"));
        return page(cards(list, CARD).asList(), q);
    }

    private static Object brandRecommend(Req q) {
        JsonArray a = new JsonArray();
        for (JsonElement id : home().getAsJsonArray("recommendBrandIds")) {
            JsonObject b = brand(id.getAsString());
            List<JsonObject> list = products(p -> id.getAsString().equals(str(p, "brandId")));
            if (list.isEmpty()) continue;
            sort(list, "1");
            JsonObject o = new JsonObject();
            o.addProperty("brandId", str(b, "id"));
            o.addProperty("brandName", str(b, "brandName"));
            o.addProperty("pic", str(b, "bannerImg"));
            o.add("list", cards(list, SMALL));
            a.add(o);
        }
        return a;
    }

    private static Object brandList(Req q) {
        String name = q.get("value");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : table("brands")) {
            if (str(e.getAsJsonObject(), "brandName").contains(name)) list.add(pick(e.getAsJsonObject(), "id", "brandName", "bannerImg", "logoImg", "country"));
        }
        return page(list, q);
    }

    private static Object search(Req q) {
        String word = q.get("keyWord");
        List<JsonObject> list = products(p -> str(p, "productName").contains(word)
                || str(find("brands", "id", str(p, "brandId")), "brandName").contains(word));
        sort(list, q.get("sortType"));
        List<JsonElement> records = new ArrayList<>();
        for (JsonObject p : list) {
            JsonObject o = pick(p, CARD);
            o.add("productId", o.remove("id"));
            records.add(o);
        }
        return page(records, q);
    }

    private static Object productDetails(Req q) {
        JsonObject p = product(q.get("spuId"));
        JsonObject r = pick(p, "id", "groupId", "productName", "productImg", "productBanner", "price", "vipPrice", "sales", "registration",
                "propertyVos", "specVoList", "detailImg", "buyInstruct");
        r.add("subjectVoList", p.has("subjectVoList") ? p.get("subjectVoList").deepCopy() : new JsonArray());
        JsonArray skus = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("skuVoList")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("skuName", str(p, "productName"));
            if (!s.has("skuImg")) s.addProperty("skuImg", str(p, "productImg"));
            skus.add(s);
        }
        r.add("skuVoList", skus);
        JsonObject user = viewer(q);
        boolean collected = false;
        for (JsonElement e : table("collections")) {
            JsonObject c = e.getAsJsonObject();
            collected |= user != null && str(user, "id").equals(str(c, "userId")) && str(p, "id").equals(str(c, "productId"));
        }
        r.addProperty("collectionType", collected ? 1 : 0);

        JsonObject b = brand(str(p, "brandId"));
        List<JsonObject> brandProducts = products(x -> str(b, "id").equals(str(x, "brandId")));
        JsonObject brand = pick(b, "brandName", "logoImg");
        brand.addProperty("brandId", str(b, "id"));
        brand.addProperty("saleNumber", brandProducts.size());
        brand.add("list", cards(brandProducts, SMALL));
        r.add("brandDetails", brand);

        JsonObject s = find("stores", "id", str(p, "storeId"));
        JsonObject store = pick(s, "storeName", "storeLogo");
        store.addProperty("storeId", str(s, "id"));
        store.add("list", cards(products(x -> str(s, "id").equals(str(x, "storeId"))), SMALL));
        r.add("storeVo", store);
        r.addProperty("companyId", str(s, "id"));
        r.addProperty("companyName", str(s, "storeName"));
        r.addProperty("companyPic", str(s, "storeLogo"));
        return r;
    }

    /** Whether the coupon is in its period and covers the product (null: only the group is known). */
    private static boolean applies(JsonObject c, JsonObject product, String groupId) {
        String time = now();
        if (str(c, "startTime").compareTo(time) > 0 || str(c, "endTime").compareTo(time) < 0) return false;
        return ShopServer.covers(c, product, groupId);
    }

    private static boolean held(JsonObject user, String couponId) {
        for (JsonElement e : table("userCoupons")) {
            JsonObject u = e.getAsJsonObject();
            if (user != null && str(user, "id").equals(str(u, "userId")) && couponId.equals(str(u, "couponId"))) return true;
        }
        return false;
    }

    private static Object productCoupons(Req q) {
        JsonObject product = find("products", "id", q.get("spuId"));
        JsonObject user = viewer(q);
        JsonArray a = new JsonArray();
        for (JsonElement e : table("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!applies(c, product, q.get("groupId"))) continue;
            JsonObject o = pick(c, "couponTitle", "couponPrice", "useMinPrice", "startTime", "endTime", "type");
            o.addProperty("couponId", str(c, "id"));
            o.addProperty("status", held(user, str(c, "id")) ? "1" : "0");
            a.add(o);
        }
        return a;
    }

    private static Object receiveCoupon(Req q) {
        JsonObject user = q.user();
        JsonObject c = find("coupons", "id", q.get("couponId"));
        if (c == null) throw new Fail("优惠券不存在");
        if (str(c, "endTime").compareTo(now()) < 0) throw new Fail("优惠券已过期");
        if (held(user, str(c, "id"))) throw new Fail("您已领取过该优惠券");
        JsonObject u = new JsonObject();
        u.addProperty("id", ShopServer.newId());
        u.addProperty("userId", str(user, "id"));
        u.addProperty("couponId", str(c, "id"));
        u.addProperty("status", 0);
        table("userCoupons").add(u);
        q.message = "领取成功";
        return null;
    }

    private static Object storeTemplate(Req q) {
        JsonObject s = find("stores", "id", q.get("storeId"));
        if (s == null) throw new Fail("店铺不存在");
        JsonObject r = pick(s, "templateId", "storeName", "storeLogo", "advertise", "imitateList");
        r.addProperty("storeId", str(s, "id"));
        r.addProperty("saleNumber", products(p -> str(s, "id").equals(str(p, "storeId"))).size());
        r.add("bestsellingGoods", cards(byIds(s.getAsJsonArray("bestsellingGoods")), "id", "productImg", "price"));
        JsonArray blocks = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("storeProductList")) {
            JsonObject block = pick(e.getAsJsonObject(), "title", "img");
            block.add("productList", cards(byIds(e.getAsJsonObject().getAsJsonArray("productIds")), SMALL));
            blocks.add(block);
        }
        r.add("storeProductList", blocks);
        r.add("guessLikeList", cards(byIds(s.getAsJsonArray("guessLikeList")), SMALL));
        return r;
    }

    private static Object addFootprint(Req q) {
        JsonObject user = q.user();
        JsonObject p = product(q.get("spuId"));
        JsonObject f = new JsonObject();
        f.addProperty("userId", str(user, "id"));
        f.addProperty("productId", str(p, "id"));
        f.addProperty("time", now());
        table("footprints").add(f);
        return null;
    }
}
