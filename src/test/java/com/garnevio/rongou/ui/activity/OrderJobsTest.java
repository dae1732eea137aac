/*
 * Runs the order screens end to end against the backend. It covers the order tabs and their
 * counts, paging, per-status actions, order detail and logistics, after-sale requests, failures
 * and screens left early. Tests open activities through controller with an intent, act on their
 * views, and use the helpers at the bottom to poll for a started screen, a shown sheet or a view.
 * Results are checked both on screen and on the server through api() with the signed-in token.
 * placeOrder adds orders the same way checkout does, and setting ShopServer.down makes requests
 * fail.
 */
package com.garnevio.rongou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.garnevio.rongou.bean.CommitOrderBean;
import com.garnevio.rongou.bean.OrderDetailBean;
import com.garnevio.rongou.bean.OrderListBean;
import com.garnevio.rongou.bean.OrderNumberBean;
import com.garnevio.rongou.ui.adapter.OrderListItemAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ShopServer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OrderJobsTest extends ShopTest {

    @Test
    public void myOrdersOpenOnTheTabOfTheMyLinkAndPayTheBatch() {
        String token = signIn();
        // fromMyTab only captures the intent that the my tab's link sends. open then builds
        // MyOrderActivity from that intent, so the starting tab comes from what the link put in
        // it.
        MyOrderActivity orders = open(fromMyTab(R.id.my_dai_fukuan_btn), MyOrderActivity.class);
        TabLayout tabs = orders.findViewById(R.id.my_tab_layout);
        waitFor(() -> tabs.getTabCount() == 5);
        // The titles carry per-status counts of the account's eight orders. The unpaid link opens
        // on pager page 1.
        assertEquals("全部(8)|待付款(2)|待发货(1)|待收货(1)|已收货(2)", titles(tabs));
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());

        RecyclerView list = orders.findViewById(R.id.order_dfk_Rv);
        waitFor(() -> rows(list) == 2);
        row(list, 0).findViewById(R.id.dfk_pay_price_item).performClick();
        // Paying row 0 opens a sheet listing both unpaid orders of its batch. Paying from the
        // sheet starts PayMethodActivity with one order number and the combined price.
        Dialog pay = waitForDialog(R.id.pay_rv);
        RecyclerView batch = pay.findViewById(R.id.pay_rv);
        waitFor(() -> rows(batch) == 2);
        assertEquals("￥198.0", text(row(batch, 1), R.id.shop_price));
        pay.findViewById(R.id.dialog_pay).performClick();
        Intent intent = waitForStart(PayMethodActivity.class);
        assertEquals("24050110001", intent.getStringExtra("order"));
        // 416.0 is this order's 218.0 (see the detail test) plus the 198.0 shown on the sheet's
        // second row.
        assertEquals("416.0", intent.getStringExtra("price"));
        // timer is only range-checked: it must be above 0 and at most 1800.
        int timer = intent.getIntExtra("timer", 0);
        assertTrue(timer > 0 && timer <= 1800);
        // detail() still reports status 10 after the pay screen starts, so starting payment alone
        // does not change the order.
        assertEquals(10, detail(token, "24050110001").getOrderStatus());
    }

    @Test
    public void listsPageFromOneAndStopAtTheLastPage() {
        String token = signIn();
        // Three new unpaid orders bring the total from 8 to 11, one more than a page of 10.
        for (String sku : new String[]{"6003", "6015", "6026"}) placeOrder(token, sku);
        // The index extra takes a status number, here 20 for the to-ship list. These are the same
        // numbers detail() reports; 10, 30 and 42 appear elsewhere.
        MyOrderActivity orders = open(new Intent().putExtra("index", 20), MyOrderActivity.class);
        RecyclerView toShip = waitForView(orders, R.id.order_dfh_Rv);
        waitFor(() -> rows(toShip) == 1);
        // The to-ship list holds a single order, so pulling up for more must leave it at one row.
        loadMore(orders, R.id.order_dfh_refresh);
        assertEquals(1, rows(toShip));

        ViewPager pager = orders.findViewById(R.id.view_pager);
        pager.setCurrentItem(0, false);
        RecyclerView all = waitForView(orders, R.id.my_order_list_all_Rv);
        waitFor(() -> rows(all) == 10);
        // Page 2 adds the eleventh order. A further pull finds nothing more, and the count stays
        // at 11.
        loadMore(orders, R.id.order_all_refresh);
        waitFor(() -> rows(all) == 11);
        loadMore(orders, R.id.order_all_refresh);
        assertEquals(11, rows(all));
        // Moving four pages away lets the pager drop the first page's view. Coming back rebuilds
        // it, and it starts over with only page 1's ten rows.
        pager.setCurrentItem(4, false);
        waitFor(() -> orders.findViewById(R.id.my_order_list_all_Rv) == null);
        pager.setCurrentItem(0, false);
        RecyclerView again = waitForView(orders, R.id.my_order_list_all_Rv);
        waitFor(() -> rows(again) == 10);
        assertEquals(11, counts(token).getAllNum());
    }

    @Test
    public void eachStatusOffersItsActionsAndMovesOn() {
        String token = signIn();
        MyOrderActivity orders = open(new Intent(), MyOrderActivity.class);
        RecyclerView all = waitForView(orders, R.id.my_order_list_all_Rv);
        waitFor(() -> rows(all) == 8);
        // shown and bars are parallel per row. A 0 in bars means no action bar, so all three bars
        // must be hidden on that row.
        String[] shown = {"待付款", "待付款", "待发货", "待收货", "已取消", "已关闭", "已完成", "已完成"};
        int[] bars = {R.id.pay_status_view, R.id.pay_status_view, 0, R.id.wuLiu_status_view, R.id.delete_status_view,
                R.id.delete_status_view, 0, 0};
        for (int i = 0; i < shown.length; i++) {
            View row = row(all, i);
            assertEquals(shown[i], text(row, R.id.pay_status));
            for (int bar : new int[]{R.id.pay_status_view, R.id.wuLiu_status_view, R.id.delete_status_view}) {
                // The assertion message joins the status text and the row index, so a failure
                // names the row.
                assertEquals(shown[i] + i, bar == bars[i], row.findViewById(bar).getVisibility() == View.VISIBLE);
            }
        }

        // Confirming receipt on row 3 keeps eight rows and turns that row to completed.
        row(all, 3).findViewById(R.id.to_shouHuo).performClick();
        waitFor(() -> rows(all) == 8 && "已完成".equals(text(row(all, 3), R.id.pay_status)));
        // Cancelling row 1 goes through the batch sheet and cancels both unpaid orders, so rows 0
        // and 1 both read cancelled afterwards.
        row(all, 1).findViewById(R.id.quXiao_item).performClick();
        waitForDialog(R.id.pay_rv).findViewById(R.id.dialog_cancel).performClick();
        waitFor(() -> rows(all) == 8 && "已取消".equals(text(row(all, 0), R.id.pay_status)));
        assertEquals("已取消", text(row(all, 1), R.id.pay_status));
        // Row 4 is one of the orders that were already cancelled; deleting it takes the list to
        // seven.
        row(all, 4).findViewById(R.id.delete_status_view).performClick();
        waitFor(() -> rows(all) == 7);
        OrderNumberBean.ResultDTO counts = counts(token);
        // The opening counts were 8, 2, 1, 1, 2. Cancelling both unpaid orders gives 0, receiving
        // one moves it into the last count for 3, and the delete leaves 7 in all.
        assertEquals("7 0 1 0 3", counts.getAllNum() + " " + counts.getGopNum() + " " + counts.getTstgNum() + " "
                + counts.getFtgNum() + " " + counts.getHtgNum());
    }

    @Test
    public void orderDetailShowsTheOrderAndItsActions() {
        String token = signIn();
        MyOrderActivity orders = open(new Intent().putExtra("index", 10), MyOrderActivity.class);
        RecyclerView list = waitForView(orders, R.id.order_dfk_Rv);
        waitFor(() -> rows(list) == 2);
        // btn_view sits inside the order's nested product list, so this clicks the first line of
        // the first unpaid order to open its detail.
        row((RecyclerView) row(list, 0).findViewById(R.id.dfk_item_order_list_Rv), 0).findViewById(R.id.btn_view)
                .performClick();
        OrderDetailActivity unpaid = open(waitForStart(OrderDetailActivity.class), OrderDetailActivity.class);
        waitFor(() -> "￥218.0".equals(text(unpaid, R.id.pay_num)));
        assertEquals("待付款", text(unpaid, R.id.shouhuo_text));
        assertEquals("北京市北京市东城区东长安街1号", text(unpaid, R.id.order_user_address));
        // The countdown is matched loosely, 0:29 or 0:30 plus seconds, so a tick between starting
        // the screen and checking it still passes.
        assertTrue(text(unpaid, R.id.daoJiShi_text).matches("0:(29|30):\\d+"));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.dai_fu_kuan_view).getVisibility());
        assertEquals(2, rows(unpaid.findViewById(R.id.commodity_list_Rv)));
        unpaid.findViewById(R.id.cancel_detail_btn).performClick();
        Dialog pay = waitForDialog(R.id.pay_rv);
        // Cancelling from the detail uses the same batch sheet as the list. The sheet must close
        // and the header switch to the cancelled text.
        pay.findViewById(R.id.dialog_cancel).performClick();
        waitFor(() -> "交易取消".equals(text(unpaid, R.id.shouhuo_text)));
        assertFalse(pay.isShowing());

        OrderDetailActivity shipped = open(detailIntent("24042030001"), OrderDetailActivity.class);
        waitFor(() -> text(shipped, R.id.title_text).contains("快递员正在派件"));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.shou_huo_btn_e).getVisibility());
        shipped.findViewById(R.id.shou_huo_btn_e).performClick();
        waitFor(() -> shipped.findViewById(R.id.shou_huo_btn_e).getVisibility() == View.GONE);
        // Confirming receipt on the shipped order moves it to status 42 on the server.
        assertEquals(42, detail(token, "24042030001").getOrderStatus());

        OrderDetailActivity cancelled = open(detailIntent("24041541001"), OrderDetailActivity.class);
        waitFor(() -> "交易取消".equals(text(cancelled, R.id.shouhuo_text)));
        cancelled.findViewById(R.id.del_order_view).performClick();
        waitFor(cancelled::isFinishing);
        // Cancelling above kept the count at 8; deleting the cancelled order finishes its screen
        // and leaves 7.
        assertEquals(7, counts(token).getAllNum());
    }

    @Test
    public void logisticsShowsTheTrackingNewestFirst() {
        signIn();
        OrderDetailActivity shipped = open(detailIntent("24042030001"), OrderDetailActivity.class);
        // Waits for both the button and the tracking title, so the logistics screen is opened only
        // once the detail has loaded.
        waitFor(() -> shipped.findViewById(R.id.see_wu_liu).getVisibility() == View.VISIBLE
                && text(shipped, R.id.title_text).length() > 0);
        shipped.findViewById(R.id.see_wu_liu).performClick();
        LogisticsActivity logistics = open(waitForStart(LogisticsActivity.class), LogisticsActivity.class);
        assertEquals("圆通速递", text(logistics, R.id.company_name));
        RecyclerView steps = logistics.findViewById(R.id.wuLiu_list_Rv);
        waitFor(() -> rows(steps) == 4);
        assertEquals("YT2404200001", text(logistics, R.id.wuLiu_num));
        assertTrue(text(row(steps, 0), R.id.express_text).contains("派件"));
        assertTrue(text(row(steps, 3), R.id.express_text).contains("揽收"));
        // Times are compared as strings, which orders them only while they share one fixed-width
        // format. Newest first means row 0 sorts after row 3.
        assertTrue(text(row(steps, 0), R.id.express_time).compareTo(text(row(steps, 3), R.id.express_time)) > 0);
    }

    @Test
    public void afterSaleUploadsPicturesAndFilesTheRequest() throws Exception {
        String token = signIn();
        // 30 opens the to-receive list, which holds the one shipped order, 24042030001.
        MyOrderActivity orders = open(new Intent().putExtra("index", 30), MyOrderActivity.class);
        RecyclerView list = waitForView(orders, R.id.order_dsh_Rv);
        waitFor(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.dsh_to_shouHou).performClick();
        AfterSaleActivity sale = open(waitForStart(AfterSaleActivity.class), AfterSaleActivity.class);

        sale.findViewById(R.id.shangPin_btn).performClick();
        RecyclerView items = waitForDialog(R.id.shang_pin_rv).findViewById(R.id.shang_pin_rv);
        waitFor(() -> rows(items) == 2);
        // This picks the second item, the second service option and the fifth reason. The
        // assertion below reads the three choices back from the buttons' texts.
        row(items, 1).findViewById(R.id.item_btn).performClick();
        sale.findViewById(R.id.fuWu_btn).performClick();
        waitForDialog(R.id.item_view_2).findViewById(R.id.item_view_2).performClick();
        sale.findViewById(R.id.shenQing_btn).performClick();
        RecyclerView reasons = waitForDialog(R.id.shen_qing_rv).findViewById(R.id.shen_qing_rv);
        waitFor(() -> rows(reasons) == 5);
        row(reasons, 4).performClick();
        ((TextView) sale.findViewById(R.id.after_input_text)).setText("海苔受潮");
        assertEquals("海苔脆片|我要退货退款|质量问题", text(sale, R.id.shangPin_btn) + "|" + text(sale, R.id.fuWu_btn)
                + "|" + text(sale, R.id.shenQing_btn));
        // opened again, each sheet ticks the choice
        sale.findViewById(R.id.fuWu_btn).performClick();
        Dialog service = waitForDialog(R.id.item_view_2);
        assertEquals("false true false", ticked(service.findViewById(R.id.select_btn1)) + " "
                + ticked(service.findViewById(R.id.select_btn2)) + " " + ticked(service.findViewById(R.id.select_btn3)));
        service.dismiss();
        sale.findViewById(R.id.shenQing_btn).performClick();
        Dialog reasonSheet = waitForDialog(R.id.shen_qing_rv);
        RecyclerView reasonsAgain = reasonSheet.findViewById(R.id.shen_qing_rv);
        waitFor(() -> rows(reasonsAgain) == 5);
        assertTrue(ticked(row(reasonsAgain, 4).findViewById(R.id.item_select_image)));
        assertFalse(ticked(row(reasonsAgain, 0).findViewById(R.id.item_select_image)));
        reasonSheet.dismiss();

        RecyclerView pictures = sale.findViewById(R.id.select_pic_rv);
        // Row 0 of the picture list holds the add button; one picked picture brings the list to
        // two rows.
        row(pictures, 0).findViewById(R.id.item_add_pic_btn).performClick();
        waitForStart(PictureSelectorWeChatStyleActivity.class);
        // The after-sale picker must be set to multiple selection.
        assertEquals(PictureConfig.MULTIPLE, PictureSelectionConfig.getInstance().selectionMode);
        File photo = File.createTempFile("after-sale", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        LocalMedia picked = new LocalMedia();
        picked.setCompressPath(photo.getPath());
        // The picker screen is bypassed by handing its listener a temp file as the chosen,
        // compressed picture.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        waitFor(() -> rows(pictures) == 2);

        sale.findViewById(R.id.commit_after_sale_btn).performClick();
        Dialog done = waitForDialog(android.R.id.message);
        assertEquals("售后申请已提交，请耐心等待客服处理", text(done.getWindow().getDecorView(), android.R.id.message));
        // The server records the request as refundStatus 1. The detail's second line then reads as
        // pending, and reopening after-sale shows the pending title with no commit button.
        assertEquals(1, detail(token, "24042030001").getRefundStatus());

        OrderDetailActivity detail = open(detailIntent("24042030001"), OrderDetailActivity.class);
        RecyclerView lines = detail.findViewById(R.id.commodity_list_Rv);
        waitFor(() -> rows(lines) == 2);
        assertEquals("申请中", text(row(lines, 1), R.id.item_order_status));
        detail.findViewById(R.id.shou_hou_btn).performClick();
        AfterSaleActivity again = open(waitForStart(AfterSaleActivity.class), AfterSaleActivity.class);
        assertEquals("申请中", text(again, R.id.shouhou_status_title));
        assertEquals(View.GONE, again.findViewById(R.id.commit_after_sale_btn).getVisibility());
    }

    @Test
    public void afterSaleStatusPanelsChecksAndRefusals() {
        signIn();
        // 42 opens the received list. Row 1's earlier request was refunded and row 0's was
        // refused.
        MyOrderActivity orders = open(new Intent().putExtra("index", 42), MyOrderActivity.class);
        RecyclerView received = waitForView(orders, R.id.order_dpj_Rv);
        waitFor(() -> rows(received) == 2);
        row(received, 1).findViewById(R.id.dsh_to_shouHou).performClick();
        AfterSaleActivity refunded = open(waitForStart(AfterSaleActivity.class), AfterSaleActivity.class);
        assertEquals("退款成功", text(refunded, R.id.shouhou_status_title));
        assertEquals(View.GONE, refunded.findViewById(R.id.zaici_shenqing_btn).getVisibility());

        // a refused request can be made again; a second form of the same order, opened before, is then refused
        row(received, 0).findViewById(R.id.dsh_to_shouHou).performClick();
        AfterSaleActivity refused = open(waitForStart(AfterSaleActivity.class), AfterSaleActivity.class);
        // A second form for the same order is opened before the first one commits, so it too still
        // offers to apply again.
        row(received, 0).findViewById(R.id.dsh_to_shouHou).performClick();
        AfterSaleActivity stale = open(waitForStart(AfterSaleActivity.class), AfterSaleActivity.class);
        assertEquals(View.GONE, refused.findViewById(R.id.view_1).getVisibility());
        refused.findViewById(R.id.zaici_shenqing_btn).performClick();
        assertEquals(View.VISIBLE, refused.findViewById(R.id.view_1).getVisibility());
        refused.findViewById(R.id.commit_after_sale_btn).performClick();
        // Committing with nothing chosen only toasts and keeps the form open.
        assertEquals("请选择售后商品", ShadowToast.getTextOfLatestToast());
        assertEquals("售后申请已提交，请耐心等待客服处理", fillAndCommit(refused));
        stale.findViewById(R.id.zaici_shenqing_btn).performClick();
        // Once the refused form has filed again, the stale form is turned down as a duplicate and
        // stays open.
        assertEquals("该订单已申请售后，请勿重复提交", fillAndCommit(stale));
        assertFalse(stale.isFinishing());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndARebuiltTabStartsAtPageOne() {
        String token = signIn();
        // 19 more orders make 27. Paying the first unpaid page of 10 leaves 2 + 19 − 10 unpaid and
        // 1 + 10 to ship.
        for (int i = 0; i < 19; i++) placeOrder(token, "6015");
        Map<String, Object> unpaid = new HashMap<>();
        unpaid.put("type", 10);
        unpaid.put("pageNo", 1);
        unpaid.put("pageSize", 10);
        api().orderList(token, unpaid).blockingFirst().getResult().getRecords().forEach(o -> ShopServer.markPaid(o.getOrderId()));
        MyOrderActivity orders = open(new Intent(), MyOrderActivity.class);
        ViewPager pager = orders.findViewById(R.id.view_pager);
        // all 27 orders, 11 unpaid, 11 paid: per tab its page, list, pull layout and the rows of two pages
        int[][] tabs = {{0, R.id.my_order_list_all_Rv, R.id.order_all_refresh, 20},
                {1, R.id.order_dfk_Rv, R.id.order_fukuan_refresh, 11}, {2, R.id.order_dfh_Rv, R.id.order_dfh_refresh, 11}};
        for (int[] tab : tabs) {
            pager.setCurrentItem(tab[0], false);
            RecyclerView list = waitForView(orders, tab[1]);
            waitFor(() -> rows(list) == 10);
            // Toasts are reset so the wait sees this pull's failure and not an earlier toast.
            ShadowToast.reset();
            ShopServer.down = true;
            loadMore(orders, tab[2]);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("IOException"));
            ShopServer.down = false;
            // With the server back, the same pull must fetch page 2, because the failed page was
            // not counted. tab[3] is the two-page total: 20 for all orders, and 11 where page 2
            // holds one row.
            loadMore(orders, tab[2]);
            waitFor(() -> rows(list) == tab[3]);
            pager.setCurrentItem(4, false);
            waitFor(() -> orders.findViewById(tab[1]) == null);
            pager.setCurrentItem(tab[0], false);
            RecyclerView again = waitForView(orders, tab[1]);
            waitFor(() -> rows(again) == 10);
        }
    }

    @Test
    public void orderCountsThatFailSaySo() {
        signIn();
        ShopServer.down = true;
        open(new Intent(), MyOrderActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("IOException"));
        ShopServer.down = false;
        // A token the server does not know must produce the message given below rather than an
        // IOException.
        MMKVUtil.getMmkv().encode("token", "x");
        open(new Intent(), MyOrderActivity.class);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void screensLeftBeforeTheAnswerShowNothingMore() {
        signIn();
        // crashes is taken before any screen is built, and it must still be empty after all three
        // screens are destroyed and the looper idles.
        List<Throwable> crashes = crashesOfLateAnswers();
        ActivityController<MyOrderActivity> orders = controller(new Intent().putExtra("index", 10), MyOrderActivity.class);
        RecyclerView list = waitForView(orders.get(), R.id.order_dfk_Rv);
        waitFor(() -> rows(list) == 2);
        // Each screen gets one click that sends a request (the pay sheet, the detail's pay button,
        // the goods sheet) and is then destroyed before the answer is handled.
        row(list, 0).findViewById(R.id.dfk_pay_price_item).performClick();
        orders.pause().stop().destroy();

        ActivityController<OrderDetailActivity> detail = controller(detailIntent("24050110001"), OrderDetailActivity.class);
        waitFor(() -> "￥218.0".equals(text(detail.get(), R.id.pay_num)));
        detail.get().findViewById(R.id.pay_detail_btn).performClick();
        detail.pause().stop().destroy();

        ActivityController<AfterSaleActivity> sale = controller(new Intent().putExtra("orderId", "24042030001"), AfterSaleActivity.class);
        sale.get().findViewById(R.id.shangPin_btn).performClick();
        sale.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
        // getShownDialogs lists every dialog shown during the test. Only progress dialogs may
        // appear, meaning no sheet opened after its screen was gone.
        assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof ProgressDialog));
    }

    @Test
    public void anOrderLineWithoutSpecsShowsNoSpecText() {
        OrderListItemAdapter lines = new OrderListItemAdapter();
        lines.setContext(RuntimeEnvironment.getApplication());
        // A ProductListDTO with no fields set has no specs, so the spec text must come out as the
        // empty string.
        lines.setmList(Collections.singletonList(new OrderListBean.ResultDTO.RecordsDTO.ProductListDTO()), "24050110001");
        OrderListItemAdapter.ViewHolder line = lines.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        lines.bindViewHolder(line, 0);
        assertEquals("", text(line.itemView, R.id.item_order_guige_1));
    }

    /** Picks the first goods, service and reason, writes a note and commits: the message the screen answers. */
    private static String fillAndCommit(AfterSaleActivity sale) {
        sale.findViewById(R.id.shangPin_btn).performClick();
        RecyclerView items = waitForDialog(R.id.shang_pin_rv).findViewById(R.id.shang_pin_rv);
        waitFor(() -> rows(items) > 0);
        row(items, 0).findViewById(R.id.item_btn).performClick();
        sale.findViewById(R.id.fuWu_btn).performClick();
        // item_view_1 is the first service option, just as row 0 is the first goods item and the
        // first reason.
        waitForDialog(R.id.item_view_1).findViewById(R.id.item_view_1).performClick();
        sale.findViewById(R.id.shenQing_btn).performClick();
        RecyclerView reasons = waitForDialog(R.id.shen_qing_rv).findViewById(R.id.shen_qing_rv);
        waitFor(() -> rows(reasons) == 5);
        row(reasons, 0).performClick();
        ((TextView) sale.findViewById(R.id.after_input_text)).setText("破损");
        sale.findViewById(R.id.commit_after_sale_btn).performClick();
        Dialog answer = waitForDialog(android.R.id.message);
        // The answer is dismissed before returning, so the next waitForDialog, which skips hidden
        // dialogs, does not find it again.
        answer.dismiss();
        return text(answer.getWindow().getDecorView(), android.R.id.message);
    }

    // ---- helpers

    private static Intent fromMyTab(int link) {
        // Builds a fresh main screen, opens the my tab and clicks the given link. The tab's views
        // may not exist yet, hence the waitForView.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myself_btn_group).performClick();
        View button = waitForView(main, link);
        button.performClick();
        return waitForStart(MyOrderActivity.class);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        return controller(intent, type).get();
    }

    private static <T extends Activity> ActivityController<T> controller(Intent intent, Class<T> type) {
        // Setting the class fills in the component, so extras-only intents from the tests can be
        // passed as they are. setup() runs the activity through to resumed and visible.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static Intent detailIntent(String orderId) {
        return new Intent().putExtra("orderId", orderId);
    }

    /**
     * Pops started intents until one targets type. Intents for other screens are consumed and
     * lost, so an earlier unrelated start cannot satisfy a later wait.
     */
    private static Intent waitForStart(Class<?> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T waitForView(Activity activity, int id) {
        // Waits for the view, then casts it to the caller's type. The cast is unchecked, so a
        // wrong type only fails where the result is used.
        waitFor(() -> activity.findViewById(id) != null);
        return (T) activity.findViewById(id);
    }

    private static boolean ticked(View icon) {
        // A tick is recognised by the drawable's source resource, select_true_icon; anything but
        // an ImageView fails the cast.
        return shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId() == R.drawable.select_true_icon;
    }

    private static Dialog waitForDialog(int id) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // Skips progress dialogs and hidden ones. When several shown dialogs hold the view,
            // the last one in shown order wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && !(d instanceof ProgressDialog) && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets the screen lay out its rows, as the next frames would. */
    private static int rows(RecyclerView list) {
        // Runs 50 ms of looper time first so pending updates reach the adapter. The count comes
        // from the adapter, so rows not yet laid out still count, and a list with no adapter
        // counts as 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Pulls up for the next page and lets the pull layout come back to rest. */
    private static void loadMore(Activity activity, int refresh) {
        ((SmartRefreshLayout) activity.findViewById(refresh)).autoLoadMore();
        // Five seconds of looper time let the pull-up animation and the page request settle before
        // the caller counts rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> true);
    }

    private static String titles(TabLayout tabs) {
        StringBuilder s = new StringBuilder();
        // Titles are joined with | so all tabs can be compared as one string.
        for (int i = 0; i < tabs.getTabCount(); i++) s.append(i > 0 ? "|" : "").append(tabs.getTabAt(i).getText());
        return s.toString();
    }

    private static OrderDetailBean.ResultDTO detail(String token, String orderId) {
        OrderDetailBean bean = api().orderDetail(token, orderId).blockingFirst();
        // The server's message becomes the failure text, so a refused lookup says why it failed.
        assertEquals(bean.getMessage(), 200, bean.getCode());
        return bean.getResult();
    }

    private static OrderNumberBean.ResultDTO counts(String token) {
        return api().orderNumber(token).blockingFirst().getResult();
    }

    /** A one-item checkout through the app's own client, as CommitOrderActivity sends it. */
    private static void placeOrder(String token, String skuId) {
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        // Orders one unit of the given sku with addressId 0 and type 1. The preview from
        // ConfirmOrder is serialised back with fastjson and posted unchanged to generateOrder, and
        // both calls must answer 200.
        String buy = "{\"addressId\":\"0\",\"type\":\"1\",\"productList\":[{\"skuId\":\"" + skuId + "\",\"skuNum\":1}]}";
        CommitOrderBean preview = api().ConfirmOrder(token, RequestBody.create(json, buy)).blockingFirst();
        assertEquals(preview.getMessage(), 200, preview.getCode());
        int code = api().generateOrder(token, RequestBody.create(json, JSON.toJSONString(preview.getResult())))
                .blockingFirst().getCode();
        assertEquals(200, code);
    }
}
