/*
 * Checkout and payment tests on CommitOrderActivity and PayMethodActivity. Each test signs in and
 * gets a fresh CartFragmentTest.InFlight, whose settle is called after every action that sends
 * requests. ShopServer.down is set around a settle to make the requests in flight fail. The tests
 * cover coupon choice and remark in cart checkout, area checks against an address in 新疆, a failed
 * preview or coupon list, and payment by method. Placed orders are checked through the API:
 * newestUnpaid, cartList and orderDetail.
 */
package com.garnevio.rongou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.garnevio.rongou.bean.BuyBean;
import com.garnevio.rongou.bean.OrderListBean;
import com.garnevio.rongou.bean.PayCommitBean;
import com.garnevio.rongou.ui.fragment.CartFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import backend.ShopServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CheckoutTest extends ShopTest {
    /**
     * The signed-in token, used for direct API calls that set up or check server state.
     */
    private String token;
    private CartFragmentTest.InFlight requests;

    @Before
    public void login() {
        token = signIn();
        requests = new CartFragmentTest.InFlight();
    }

    /** The row of a list whose text view {@code id} shows {@code text}. */
    private static View rowShowing(RecyclerView list, int id, String text) {
        // Only rows currently attached to the list are searched, not every adapter item; the first
        // row whose text contains the given text wins, and the method throws if none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(id)).getText().toString().contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static OrderListBean.ResultDTO.RecordsDTO newestUnpaid(String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 10);
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        // Takes the first record of the first page of ten, which the tests treat as the newest
        // order of the queried type.
        return api().orderList(token, map).blockingFirst().getResult().getRecords().get(0);
    }

    @Test
    public void cartCheckoutSubmitsTheChosenCouponsAndRemarkThenOpensPayment() {
        CartFragmentTest.addToCart(token, "6001", 2);
        // Claims a coupon for the user, so the checkout has one more coupon to choose from.
        assertEquals(200, api().getCoupon(token, "703").blockingFirst().getCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cart_btn_group).performClick();
        requests.settle();
        ((RecyclerView) main.findViewById(R.id.cart_commodity_list_Rv)).getChildAt(1).findViewById(R.id.item_cart_select_icon).performClick();
        requests.settle();
        main.findViewById(R.id.to_buy_cart).performClick();

        CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        requests.settle();
        // 2 x 129 with free postage; best coupons: 满199减20 and 精华液专享减30
        assertEquals("￥208.0", text(order, R.id.order_price));
        assertEquals("张三", text(order, R.id.order_name));
        assertEquals("￥0.0", text(order, R.id.order_yunFei));
        RecyclerView stores = order.findViewById(R.id.commit_order_Rv);
        ((EditText) stores.getChildAt(0).findViewById(R.id.item_edit_remake)).setText("工作日送货");

        order.findViewById(R.id.coupon_view_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView coupons = dialog.findViewById(R.id.order_coupon_Rv);
        requests.settle();
        // The dialog lists three coupons for this order.
        assertEquals(3, coupons.getChildCount());
        // the store's 满99减10 can't go with 精华液专享减30: ticking it drops the other; then off and on again
        String[] discounts = {"-￥30.0", "-￥20.0", "-￥30.0"};
        // Starting from 满199减20 plus 精华液专享减30, the first tick adds the store's 满99减10 and drops
        // the 精华液 coupon, giving 20 + 10 = 30. The second tick removes it, leaving 20, and the
        // third adds it back, giving 30 again.
        for (String discount : discounts) {
            rowShowing(coupons, R.id.item_dialog_couponTitle, "美妆店").findViewById(R.id.item_dialog_status).performClick();
            requests.settle();
            assertEquals(discount, text(order, R.id.order_youHui));
        }
        // The 精华液 coupon stays unticked after the loop, so the total is 258 − 30 = 228.
        assertFalse(((CheckBox) rowShowing(coupons, R.id.item_dialog_couponTitle, "精华液").findViewById(R.id.item_dialog_status)).isChecked());
        assertEquals("￥228.0", text(order, R.id.order_price));
        dialog.dismiss();

        order.findViewById(R.id.commit_order_btn).performClick();
        requests.settle();
        // Submitting finishes the checkout and starts payment with the total and the order number.
        assertTrue(order.isFinishing());
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("228.0", pay.getStringExtra("price"));
        assertEquals(1800, pay.getIntExtra("timer", 0));
        OrderListBean.ResultDTO.RecordsDTO placed = newestUnpaid(token);
        assertEquals(228.0, placed.getPayPrice(), 0);
        assertEquals(30.0, placed.getCouponPrice(), 0);
        // The order number passed to payment is the newest unpaid order's number on the server.
        assertEquals(pay.getStringExtra("order"), placed.getOrderId());
        // Placing the order emptied the server's cart.
        assertTrue(api().cartList(token).blockingFirst().getResult().isEmpty());
    }

    /** An address in 新疆, where the rug of store 403 is not shipped. */
    private void addXinjiang(String isDefault) {
        Map<String, Object> xinjiang = new HashMap<>();
        // Every field is sent as a string, including isDefault, which is "1" or "0".
        String[][] fields = {{"realName", "王五"}, {"name", "王五"}, {"phone", "13900000002"}, {"idCard", "650102199001011234"},
                {"province", "新疆维吾尔自治区"}, {"city", "乌鲁木齐市"}, {"district", "天山区"}, {"provinceCode", "650000"},
                {"cityCode", "650100"}, {"districtCode", "650102"}, {"detail", "解放南路1号"}, {"isDefault", isDefault},
                {"ZCard", ""}, {"FCard", ""}};
        for (String[] f : fields) xinjiang.put(f[0], f[1]);
        // The address is added through the API, not the form, to set the scene quickly.
        assertEquals(200, api().addAddress(token, xinjiang).blockingFirst().getCode());
    }

    /** Picks the address shown with text on the address list the checkout opens. */
    private void pickAddress(CommitOrderActivity order, String text) {
        order.findViewById(R.id.select_local_list).performClick();
        // The checkout opens the list for a result, and the same intent is needed to hand the
        // result back.
        Intent toAddresses = shadowOf(order).getNextStartedActivityForResult().intent;
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, toAddresses).setup().get();
        requests.settle();
        rowShowing(addresses.findViewById(R.id.address_Rv), R.id.item_address, text).findViewById(R.id.select_address_item_btn).performClick();
        // Hands the list's result back to the checkout, as if the list had finished.
        shadowOf(order).receiveResult(toAddresses, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        requests.settle();
    }

    @Test
    public void cartCheckoutChecksTheAreaAgainstEveryStore() {
        // newest first: the rug's store is the second group
        CartFragmentTest.addToCart(token, "6030", 1);
        CartFragmentTest.addToCart(token, "6001", 1);
        addXinjiang("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cart_btn_group).performClick();
        requests.settle();
        // Ticks every cart row, so both stores go to checkout.
        main.findViewById(R.id.select_all_btn).performClick();
        requests.settle();
        main.findViewById(R.id.to_buy_cart).performClick();
        CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        requests.settle();
        assertEquals(2, ((RecyclerView) order.findViewById(R.id.commit_order_Rv)).getChildCount());
        // With the default address in 新疆, the warning shows and submitting is disabled, and
        // picking the same address again changes neither.
        assertEquals(View.VISIBLE, order.findViewById(R.id.local_show_text).getVisibility());
        assertFalse(order.findViewById(R.id.commit_order_btn).isEnabled());

        pickAddress(order, "乌鲁木齐");
        assertEquals(View.VISIBLE, order.findViewById(R.id.local_show_text).getVisibility());
        assertFalse(order.findViewById(R.id.commit_order_btn).isEnabled());
    }

    @Test
    public void buyNowChecksTheChosenAreaAgainstTheProduct() {
        // Not the default address, so the checkout starts with the seed default address, where the
        // product ships.
        addXinjiang("0");

        CommodityDetailActivity product = Robolectric.buildActivity(CommodityDetailActivity.class,
                new Intent().putExtra("baseId", "5011")).setup().get();
        requests.settle();
        product.findViewById(R.id.detail_buy_now).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        requests.settle();
        // Picks the first option in each of the two spec groups, which is what lets the size
        // dialog confirm.
        for (int group = 0; group < 2; group++) {
            View specs = ((ViewGroup) sizes.findViewById(R.id.size_spec_view)).getChildAt(group);
            ((RecyclerView) specs.findViewById(R.id.spec_group_rv)).getChildAt(0).findViewById(R.id.item_title).performClick();
        }
        sizes.findViewById(R.id.size_confirm).performClick();
        Intent toCheckout = shadowOf(product).getNextStartedActivity();
        // The checkout intent carries the same type that buyNow below sets.
        assertEquals("0", ((BuyBean) toCheckout.getSerializableExtra("buyBean")).getType());

        CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class, toCheckout).setup().get();
        requests.settle();
        // 299 with free postage, less 满199减20
        assertEquals("￥279.0", text(order, R.id.order_price));
        assertTrue(order.findViewById(R.id.commit_order_btn).isEnabled());

        pickAddress(order, "乌鲁木齐");
        assertEquals(View.VISIBLE, order.findViewById(R.id.local_show_text).getVisibility());
        assertEquals("王五", text(order, R.id.order_name));
        assertFalse(order.findViewById(R.id.commit_order_btn).isEnabled());
    }

    /** The checkout of num of a sku bought at once, as the product page opens it. */
    private static Intent buyNow(String skuId, int num) {
        BuyBean.productList row = new BuyBean.productList();
        row.setSkuId(skuId);
        row.setSkuNum(num);
        BuyBean buy = new BuyBean();
        buy.setAddressId("0");
        buy.setType("0");
        buy.setProductList(Collections.singletonList(row));
        return new Intent().putExtra("buyBean", buy);
    }

    @Test
    public void aFailedCouponListLeavesTheTotalToPay() {
        // Only created, not started or resumed.
        CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class, buyNow("6001", 2)).create().get();
        // the preview is in; the coupon list it then asks for is not
        requests.answered();
        // Requests settled while the server is down fail, so the coupon list does not arrive; the
        // total stays 2 × 129 = 258 with no coupons.
        ShopServer.down = true;
        requests.settle();
        ShopServer.down = false;
        assertEquals("￥258.0", text(order, R.id.order_price));
        order.findViewById(R.id.commit_order_btn).performClick();
        requests.settle();
        // The price sent on is that same total, with no coupon taken off.
        assertEquals("258.0", shadowOf(order).getNextStartedActivity().getStringExtra("price"));
    }

    @Test
    public void couponTicksTheServerDidNotTakeChangeNeitherTheChoiceNorWhatIsSent() {
        assertEquals(200, api().getCoupon(token, "703").blockingFirst().getCode());
        CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class, buyNow("6001", 2)).setup().get();
        requests.settle();
        // The number of requests sent so far, so that opening the dialog can be shown to send
        // none.
        int sent = requests.sent();
        order.findViewById(R.id.coupon_view_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView coupons = dialog.findViewById(R.id.order_coupon_Rv);
        requests.settle();
        // showing the chosen coupons ticked asks the server nothing
        assertEquals(sent, requests.sent());

        // Both ticks are sent while the server is down, so they fail: a toast shows and the
        // discount stays at the first 20 + 30 = 50.
        ShopServer.down = true;
        rowShowing(coupons, R.id.item_dialog_couponTitle, "美妆店").findViewById(R.id.item_dialog_status).performClick();
        rowShowing(coupons, R.id.item_dialog_couponTitle, "精华液").findViewById(R.id.item_dialog_status).performClick();
        requests.settle();
        ShopServer.down = false;
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("-￥50.0", text(order, R.id.order_youHui));
        // After these two taps, the boxes show the choice from before the failed ticks: the store
        // coupon unticked and the 精华液 one ticked.
        dialog.findViewById(R.id.coupon_select_false).performClick();
        dialog.findViewById(R.id.coupon_select_true).performClick();
        requests.settle();
        assertFalse(((CheckBox) rowShowing(coupons, R.id.item_dialog_couponTitle, "美妆店").findViewById(R.id.item_dialog_status)).isChecked());
        assertTrue(((CheckBox) rowShowing(coupons, R.id.item_dialog_couponTitle, "精华液").findViewById(R.id.item_dialog_status)).isChecked());
        dialog.dismiss();

        order.findViewById(R.id.commit_order_btn).performClick();
        requests.settle();
        // The order is placed with the unchanged choice: 258 − 50 = 208 to pay and 50 off.
        assertEquals("208.0", shadowOf(order).getNextStartedActivity().getStringExtra("price"));
        assertEquals(50.0, newestUnpaid(token).getCouponPrice(), 0);
    }

    @Test
    public void anAddressPickedAfterAFailedPreviewPlacesNoOrder() {
        // The preview request fails because the server is down during the first settle.
        ShopServer.down = true;
        CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class, buyNow("6001", 1)).setup().get();
        requests.settle();
        ShopServer.down = false;
        // An address is picked once the server is back, yet submitting still refuses with the
        // address toast.
        pickAddress(order, "漕溪北路");
        order.findViewById(R.id.commit_order_btn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentGoesByTheChosenMethodAndLeavesTheOrderUnpaid() {
        // The extras a checkout passes to payment, with a fixed order number.
        Intent intent = new Intent().putExtra("order", "24050110001").putExtra("product", "玫瑰保湿精华液")
                .putExtra("price", "416.0").putExtra("timer", 1800);
        PayMethodActivity pay = Robolectric.buildActivity(PayMethodActivity.class, intent).setup().get();
        // The countdown starts from the timer extra and shows 0:30:0, or 0:29: once a tick has
        // passed.
        waitFor(() -> text(pay, R.id.mTime).startsWith("0:29:") || text(pay, R.id.mTime).equals("0:30:0"));
        assertEquals("416.0", text(pay, R.id.price_num));

        // WeChat, the default, is not installed here: nothing opens
        pay.findViewById(R.id.pay_btn_view).performClick();
        // A condition that always holds only idles the main looper once.
        waitFor(() -> true);
        // Tapping pay with WeChat starts nothing.
        assertNull(shadowOf(pay).getNextStartedActivity());

        pay.findViewById(R.id.zhiFuBao_btn).performClick();
        pay.findViewById(R.id.pay_btn_view).performClick();
        // Waits for the appcompat alert that reports the failed Alipay answer.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("支付失败", message.getText().toString());
        assertNull(shadowOf(pay).getNextStartedActivity());
        // The order's status on the server is unchanged by the failed payment.
        assertEquals(10, api().orderDetail(token, "24050110001").blockingFirst().getResult().getOrderStatus());

        // only a paid answer, which the test's own call sets, leads to the success screen
        PayTask.answerNext("9000");
        // The answer is set before this screen is built, so its Alipay call receives it.
        PayMethodActivity paid = Robolectric.buildActivity(PayMethodActivity.class, intent).setup().get();
        paid.findViewById(R.id.zhiFuBao_btn).performClick();
        paid.findViewById(R.id.pay_btn_view).performClick();
        waitFor(() -> paid.isFinishing());
        assertEquals(PaySuccessActivity.class.getName(),
                shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        // Alipay is asked for the batch the screen shows, under one trade number
        PayCommitBean commit = new PayCommitBean();
        commit.setOrderNums("24050110001");
        commit.setPayType(12);
        String orderInfo = api().payZhiFuBaoMethod(token, RequestBody.create(MediaType.parse("application/json"),
                JSON.toJSONString(commit))).blockingFirst().getResult();
        // The order info is URL-encoded, so %22 is a quote and %3A a colon: the total is "416.00"
        // and the trade number is "B" followed by the order number.
        assertTrue(orderInfo, orderInfo.contains("%22total_amount%22%3A%22416.00%22"));
        assertTrue(orderInfo, orderInfo.contains("%22out_trade_no%22%3A%22B24050110001%22"));

        // putExtra changes the shared intent too; with the timer at zero, the screen refuses to
        // pay and shows the timeout toast.
        PayMethodActivity late = Robolectric.buildActivity(PayMethodActivity.class, intent.putExtra("timer", 0)).setup().get();
        // Idles once, so the screen handles the zero timer before the tap.
        waitFor(() -> true);
        late.findViewById(R.id.pay_btn_view).performClick();
        assertEquals("订单已超时", ShadowToast.getTextOfLatestToast());
    }
}
