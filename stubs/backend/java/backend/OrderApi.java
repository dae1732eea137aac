// Stand-in for the shop server's endpoints of the orders, order detail, logistics and after-sale.
package backend;

import backend.ShopServer.Fail;
import backend.ShopServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class OrderApi {

    private static final long HOUR = 3600_000L;
    private static final String[] ROW_KEYS = {"orderId", "orderNo", "orderStatus", "orderTime", "companyName", "companyPic",
            "totalNum", "payPrice", "totalPostage", "couponPrice", "alertType", "refundStatus", "expressCom", "expressSn",
            "expressName"};
    private static final String[] LINE_KEYS = {"id", "skuName", "skuImg", "specParam", "skuNum", "price",
            "returnStatus"};
    static void register(ShopServer.Routes r) {
        r.add("api/order/orderNumber", OrderApi::orderNumber);
        r.add("api/order/list", OrderApi::list);
        r.add("api/order/combination", OrderApi::combination);
        r.add("api/order/cancelOrder", OrderApi::cancelOrder);
        r.add("api/order/delOrder", OrderApi::delOrder);
        r.add("api/order/confirmReceipt", OrderApi::confirmReceipt);
        r.add("api/order/detail", OrderApi::detail);
        r.add("api/order/orderExpress", OrderApi::orderExpress);
        r.add("api/file/refund/upload", OrderApi::refundUpload);
        r.add("api/order/afterSales", OrderApi::afterSales);
    }

    /** The user's orders, newest first, after closing the unpaid ones whose time ran out. */
    private static List<JsonObject> orders(JsonObject user) {
        String userId = ShopServer.str(user, "id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : ShopServer.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!userId.equals(ShopServer.str(o, "userId"))) continue;
            if (status(o) == 10 && secondsLeft(o) <= 0) close(o, 40);
            mine.add(o);
        }
        mine.sort((a, b) -> ShopServer.str(b, "orderTime").compareTo(ShopServer.str(a, "orderTime")));
        return mine;
    }

    private static JsonObject order(Req q) {
        String orderId = q.need("orderId", "订单号不能为空");
        for (JsonObject o : orders(q.user())) {
            if (orderId.equals(ShopServer.str(o, "orderId"))) return o;
        }
        throw new Fail("订单不存在");
    }

    private static int status(JsonObject o) {
        return o.get("orderStatus").getAsInt();
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Seconds left to pay, counted from the order time. */
    private static int secondsLeft(JsonObject o) {
        long left = millis(ShopServer.str(o, "orderTime")) + CartApi.PAY_SECONDS * 1000L - System.currentTimeMillis();
        return (int) Math.max(0, (left + 999) / 1000);
    }

    /** Closes (40) or cancels (41) an unpaid order and gives its coupons back. */
    private static void close(JsonObject o, int newStatus) {
        o.addProperty("orderStatus", newStatus);
        String orderId = ShopServer.str(o, "orderId");
        JsonArray couponIds = o.has("couponIds") ? o.getAsJsonArray("couponIds") : new JsonArray();
        for (JsonElement e : ShopServer.table("userCoupons")) {
            JsonObject uc = e.getAsJsonObject();
            String id = ShopServer.str(uc, "id");
            if (orderId.equals(ShopServer.str(uc, "orderId")) || couponIds.contains(new JsonPrimitive(id))) {
                uc.addProperty("status", 0);
                uc.remove("orderId");
            }
        }
    }

    private static void copy(JsonObject from, JsonObject to, String[] keys) {
        for (String key : keys) {
            JsonElement v = from.get(key);
            if (v == null || v.isJsonNull()) to.addProperty(key, "");
            else to.add(key, v.deepCopy());
        }
    }

    private static JsonObject view(JsonObject o) {
        JsonObject v = new JsonObject();
        copy(o, v, ROW_KEYS);
        JsonArray lines = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("productList")) {
            JsonObject line = new JsonObject();
            copy(e.getAsJsonObject(), line, LINE_KEYS);
            lines.add(line);
        }
        v.add("productList", lines);
        v.addProperty("time", status(o) == 10 ? secondsLeft(o) : 0);
        return v;
    }

    private static Object orderNumber(Req q) {
        int[] counts = new int[5];
        for (JsonObject o : orders(q.user())) {
            counts[0]++;
            int i = Arrays.asList(10, 20, 30, 42).indexOf(status(o));
            if (i >= 0) counts[i + 1]++;
        }
        JsonObject result = new JsonObject();
        String[] keys = {"allNum", "gopNum", "tstgNum", "ftgNum", "htgNum"};
        for (int i = 0; i < keys.length; i++) result.addProperty(keys[i], counts[i]);
        return result;
    }

    private static Object list(Req q) {
        int type = q.num("type", 0);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject o : orders(q.user())) {
            if (type == 0 || status(o) == type) rows.add(view(o));
        }
        return ShopServer.page(rows, q);
    }

    /** The unpaid orders of the same checkout that are paid together with this one. */
    private static List<JsonObject> batch(Req q) {
        JsonObject order = order(q);
        if (status(order) != 10) throw new Fail("订单不是待付款状态");
        String batchNo = ShopServer.str(order, "batchNo");
        List<JsonObject> batch = new ArrayList<>();
        for (JsonObject o : orders(q.user())) {
            if (o == order || status(o) == 10 && !batchNo.isEmpty() && batchNo.equals(ShopServer.str(o, "batchNo"))) batch.add(o);
        }
        return batch;
    }

    private static Object combination(Req q) {
        JsonArray result = new JsonArray();
        for (JsonObject o : batch(q)) {
            JsonObject row = new JsonObject();
            row.addProperty("companyName", ShopServer.str(o, "companyName"));
            row.add("number", o.get("totalNum").deepCopy());
            row.add("payPrice", o.get("payPrice").deepCopy());
            result.add(row);
        }
        return result;
    }

    private static Object cancelOrder(Req q) {
        for (JsonObject o : batch(q)) close(o, 41);
        q.message = "订单已取消";
        return q.message;
    }

    private static Object delOrder(Req q) {
        JsonObject order = order(q);
        if (status(order) != 40 && status(order) != 41) throw new Fail("只能删除已关闭或已取消的订单");
        for (Iterator<JsonElement> it = ShopServer.table("orders").iterator(); it.hasNext(); ) {
            if (it.next() == order) it.remove();
        }
        q.message = "删除成功";
        return q.message;
    }

    private static Object confirmReceipt(Req q) {
        JsonObject order = order(q);
        if (status(order) != 30) throw new Fail("只有待收货的订单可以确认收货");
        order.addProperty("orderStatus", 42);
        order.addProperty("receiveTime", ShopServer.now());
        q.message = "已确认收货";
        return q.message;
    }

    private static Object detail(Req q) {
        JsonObject order = order(q);
        JsonObject result = view(order);
        result.addProperty("payTime", ShopServer.str(order, "payTime"));
        if (ShopServer.str(order, "orderNo").isEmpty()) result.addProperty("orderNo", ShopServer.str(order, "orderId"));
        JsonObject address = new JsonObject();
        copy(order.has("address") && order.get("address").isJsonObject() ? order.getAsJsonObject("address") : new JsonObject(),
                address, ShopServer.ADDRESS_KEYS);
        result.add("address", address);
        return result;
    }

    private static JsonObject step(long time, String status, String context) {
        JsonObject s = new JsonObject();
        s.addProperty("context", context);
        s.addProperty("time", format(time));
        s.addProperty("status", status);
        return s;
    }

    /** Tracking steps from the shipping time to now (or to the receipt), newest first. */
    private static Object orderExpress(Req q) {
        String sn = q.need("expressSn", "暂无物流信息");
        String com = q.get("expressCom");
        JsonObject order = null;
        for (JsonObject o : orders(q.user())) {
            if (sn.equals(ShopServer.str(o, "expressSn")) && (com.isEmpty() || com.equals(ShopServer.str(o, "expressCom")))) order = o;
        }
        if (order == null) throw new Fail("暂无物流信息");
        JsonObject address = order.getAsJsonObject("address");
        String city = ShopServer.str(address, "city");
        String district = ShopServer.str(address, "district");
        String shipped = ShopServer.str(order, "shipTime");
        long start = millis(shipped.isEmpty() ? ShopServer.str(order, "payTime") : shipped);
        boolean received = status(order) == 42;
        String receiveTime = ShopServer.str(order, "receiveTime");
        long end = !received ? System.currentTimeMillis() : receiveTime.isEmpty() ? start + 30 * HOUR : millis(receiveTime);
        List<JsonObject> steps = new ArrayList<>();
        steps.add(step(start, "揽收", "【" + ShopServer.str(order, "companyName") + "】已发货，"
                + ShopServer.str(order, "expressName") + "已揽收"));
        steps.add(step(start + 8 * HOUR, "在途", "快件已发出，正在发往【" + city + "】"));
        steps.add(step(start + 20 * HOUR, "在途", "【" + city + "】快件已到达" + city + "转运中心"));
        steps.add(step(start + 26 * HOUR, "派件", "【" + city + district + "】快递员正在派件"));
        JsonArray data = new JsonArray();
        if (received) data.add(step(end, "签收", "已签收，签收人：" + ShopServer.str(address, "name")));
        for (int i = steps.size() - 1; i >= 0; i--) {
            if (millis(steps.get(i).get("time").getAsString()) <= end) data.add(steps.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("nu", sn);
        result.add("data", data);
        return result;
    }

    private static Object refundUpload(Req q) {
        order(q);
        List<String> urls = new ArrayList<>();
        for (ShopServer.Upload u : q.uploads) {
            if (u.name.equals("file") && u.data.length > 0) urls.add(ShopServer.saveFile(u));
        }
        if (urls.isEmpty()) throw new Fail("请选择图片");
        if (urls.size() > 9) throw new Fail("最多上传9张图片");
        q.message = "上传成功";
        return String.join(",", urls);
    }

    private static Object afterSales(Req q) {
        JsonObject order = order(q);
        int status = status(order);
        if (status != 20 && status != 30 && status != 42) throw new Fail("该订单当前状态不能申请售后");
        int refund = order.get("refundStatus").getAsInt();
        if (refund == 1 || refund == 2) throw new Fail("该订单已申请售后，请勿重复提交");
        if (refund == 3) throw new Fail("该订单已退款，不能再次申请");
        JsonObject line = null;
        for (JsonElement e : order.getAsJsonArray("productList")) {
            if (q.get("id").equals(ShopServer.str(e.getAsJsonObject(), "id"))) line = e.getAsJsonObject();
        }
        if (line == null) throw new Fail("请选择售后商品");
        String type = q.get("refundReasonType");
        if (!type.matches("[012]")) throw new Fail("请选择服务类型");
        String reason = q.get("refundReasonWap");
        if (!reason.matches("[0-4]")) throw new Fail("请选择申请原因");
        String explain = q.need("explain", "请输入内容");
        JsonObject request = new JsonObject();
        request.addProperty("id", ShopServer.str(line, "id"));
        request.addProperty("refundReasonType", type);
        request.addProperty("refundReasonWap", Integer.parseInt(reason));
        request.addProperty("explain", explain);
        request.addProperty("imgs", q.get("imgs"));
        request.addProperty("applyTime", ShopServer.now());
        order.add("afterSale", request);
        line.addProperty("returnStatus", 1);
        order.addProperty("refundStatus", 1);
        q.message = "提交成功";
        return "售后申请已提交，请耐心等待客服处理";
    }
}
