/*
 * Drives the cart tab of MainActivity under Robolectric against ShopServer. Each test puts skus in
 * the cart through api() with the test user's token, opens the tab with openCart, then clicks
 * rows, the bottom bar and dialogs. It checks both the views and what the server holds, read back
 * through stored() and other api() calls. InFlight, made fresh before every test, hooks RxJava
 * assembly so each Retrofit observable is counted while it runs. settle() after every click waits
 * until those requests, and any their answers start, are over and the main looper has run them.
 * Rows are found by title text, never by position.
 */
package com.garnevio.rongou.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.garnevio.rongou.bean.CouponListBean;
import com.garnevio.rongou.bean.NewCartListBean;
import com.garnevio.rongou.ui.activity.MainActivity;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.ShopServer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class CartFragmentTest extends ShopTest {
    /**
     * Session token of the signed-in user whose cart the tests fill through api() and read back
     * with stored().
     */
    private String token;
    private MainActivity main;
    /**
     * The cart's RecyclerView, set by openCart; its children are store header rows as well as
     * product rows, so three skus in two stores give five children.
     */
    private RecyclerView rows;
    private InFlight requests;

    @Before
    public void login() {
        token = signIn();
        // A new InFlight installs a new assembly hook, so both counters start again at zero for
        // each test.
        requests = new InFlight();
    }

    /** Counts the app's requests in flight; each is made as it is built. */
    public static final class InFlight {
        /**
         * Requests not yet ended: raised when a Retrofit observable is assembled and lowered by
         * doFinally when it completes, errors or is disposed.
         */
        private final AtomicInteger calls = new AtomicInteger();
        /**
         * Never lowered, so it keeps the total of requests made since this InFlight was built.
         */
        private final AtomicInteger sent = new AtomicInteger();

        public InFlight() {
            // Every Observable assembled anywhere passes through this hook; only those whose class
            // is in the retrofit2 package are counted, and operators chained on them later are
            // handed back unchanged.
            RxJavaPlugins.setOnObservableAssembly(o -> {
                if (!o.getClass().getName().startsWith("retrofit2.")) return o;
                calls.incrementAndGet();
                sent.incrementAndGet();
                // The wrapper takes the call's place in the app's chain, which is how the count
                // drops when the request ends. A call that is assembled but never subscribed never
                // reaches doFinally and keeps the count up, so settle() would then fail.
                return o.doFinally(calls::decrementAndGet);
            });
        }

        /** How many requests were made so far. */
        public int sent() {
            return sent.get();
        }

        /** Waits, the main looper left alone, until the answers of the requests out are queued. */
        public void answered() {
            // Polls every 10 ms for at most 1000 rounds, about ten seconds, and returns quietly
            // even if requests are still out; it never idles the main looper, so the answers stay
            // queued for the caller to run.
            for (int i = 0; i < 1000 && calls.get() > 0; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }

        /** Idles until no request is in flight, and none is sent by what their answers do. */
        public void settle() {
            // The count is read before and after idling the main looper, and only two zero reads
            // end the wait. An answer that runs in the idle and starts another request, such as a
            // reload, makes the second read 1, and another round follows.
            for (int i = 0; i < 1000; i++) {
                boolean none = calls.get() == 0;
                // a little clock too, for the frames that lay out what the answers changed
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (none && calls.get() == 0) return;
                try {
                    // The pause between rounds gives requests still out time to end before the
                    // next read.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // About ten seconds of rounds (each also advancing the looper clock by 20 ms) without
            // a quiet one fails the test.
            throw new AssertionError("requests still in flight");
        }
    }

    /** Puts a sku in the cart as the product page does. */
    public static void addToCart(String token, String skuId, int num) {
        // Fills the cart through the API before any activity is built; an answer code other than
        // 200 fails the test here, not later in the UI.
        Map<String, Object> map = new HashMap<>();
        map.put("skuId", skuId);
        map.put("skuNum", num);
        assertEquals(200, api().addCart(token, map).blockingFirst().getCode());
    }

    /** The cart's rows on the stand-in, as product name and quantity. */
    private Map<String, Integer> stored() {
        // Asks the server afresh on every call and flattens the store groups; rows are keyed by
        // sku name, so two rows with the same name would keep only the last one's quantity.
        Map<String, Integer> rows = new HashMap<>();
        for (NewCartListBean.ResultDTO store : api().cartList(token).blockingFirst().getResult()) {
            for (NewCartListBean.ResultDTO.CartVoListDTO row : store.getCartVoList()) rows.put(row.getSkuName(), row.getSkuNum());
        }
        return rows;
    }

    /**
     * Builds a new MainActivity, switches to the cart tab and settles, so the cart request and its
     * layout are done before the row count is checked; shownRows includes store header rows.
     */
    private void openCart(int shownRows) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cart_btn_group).performClick();
        requests.settle();
        rows = main.findViewById(R.id.cart_commodity_list_Rv);
        assertEquals(shownRows, rows.getChildCount());
    }

    /**
     * Only attached children are searched, so a row scrolled out of view is not found. Product
     * rows carry item_cart_title, store headers item_template_title, and the first child whose
     * title equals name wins.
     */
    private View rowNamed(String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.item_cart_title);
            if (title == null) title = rows.getChildAt(i).findViewById(R.id.item_template_title);
            if (title.getText().toString().equals(name)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Settling after each click means the request it starts, and any reload after it, has ended
     * before the next assertion.
     */
    private void click(String name, int id) {
        rowNamed(name).findViewById(id).performClick();
        requests.settle();
    }

    /**
     * Takes the latest dialog as the delete confirmation; in this app confirming is the negative
     * button, and since the delete request starts here callers settle afterwards.
     */
    private void confirmDelete() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void ticksRowsOneByOneShowsTheirPriceDeletesThemAndChangesQuantity() {
        addToCart(token, "6001", 1);
        addToCart(token, "6005", 1);
        addToCart(token, "6013", 1);
        // Five rows are two store headers and three products: the food store holds one sku, the
        // beauty store two.
        openCart(5);
        assertEquals("红色", ((TextView) rowNamed("丝绒哑光口红").findViewById(R.id.item_cart_guige)).getText().toString());

        // Ticking a store header ticks its single row, priced 99; the second click unticks it
        // before the beauty rows are ticked one by one.
        click("优选食品专营店", R.id.item_cart_select_template_icon);
        assertEquals("￥99.0", text(main, R.id.jin_e_num));
        click("优选食品专营店", R.id.item_cart_select_template_icon);
        click("玫瑰保湿精华液", R.id.item_cart_select_icon);
        click("丝绒哑光口红", R.id.item_cart_select_icon);
        // 129 + 89 in the beauty store: 满199减20 and 美妆店满99减10 both apply
        assertEquals("￥188.0", text(main, R.id.jin_e_num));
        assertEquals("优惠减:￥30.0", text(main, R.id.coupon_price_text));
        assertEquals("共计：2", text(main, R.id.total_num));
        // Ticking every row of a store by hand also ticks its header.
        assertTrue(((CheckBox) rowNamed("优选美妆旗舰店").findViewById(R.id.item_cart_select_template_icon)).isChecked());

        // m_complete toggles the bar into delete mode, where del_commodity takes the two ticked
        // beauty rows; it is clicked again before to_buy_cart to get back to buying.
        main.findViewById(R.id.m_complete).performClick();
        main.findViewById(R.id.del_commodity).performClick();
        confirmDelete();
        requests.settle();
        // Only the food store header and its row are left, and the server holds just that one sku.
        assertEquals(2, rows.getChildCount());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
        main.findViewById(R.id.m_complete).performClick();
        main.findViewById(R.id.to_buy_cart).performClick();
        // With nothing ticked after the delete, buying is refused with a toast.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        // a reload unticks the rows, and the bar starts again with them
        click("深海鱼油软胶囊", R.id.item_cart_select_icon);
        assertEquals("共计：1", text(main, R.id.total_num));
        click("深海鱼油软胶囊", R.id.item_add_view);
        // The plus button saves quantity 2 on the server; the three bar figures are then checked
        // after the reload it caused.
        assertEquals(Integer.valueOf(2), stored().get("深海鱼油软胶囊"));
        assertEquals("￥0.0", text(main, R.id.jin_e_num));
        assertEquals("共计：0", text(main, R.id.total_num));
        assertEquals("优惠减:￥0.0", text(main, R.id.coupon_price_text));
        // The minus button takes the quantity back down to 1.
        click("深海鱼油软胶囊", R.id.item_reduce_view);
        assertEquals(Integer.valueOf(1), stored().get("深海鱼油软胶囊"));
    }

    @Test
    public void deleteTakesOnlyTickedRowsAndQuantityStaysWithinOneAndStock() {
        addToCart(token, "6001", 1);
        addToCart(token, "6007", 5);
        // Both skus belong to the beauty store, so there are one header and two rows; 6007 is the
        // row whose quantity is already at its stock of 5.
        openCart(3);

        // stock of 6007 is 5, and the other row is at 1: neither button asks the stand-in
        click("丝绒哑光口红", R.id.item_add_view);
        click("玫瑰保湿精华液", R.id.item_reduce_view);
        assertEquals("5", ((TextView) rowNamed("丝绒哑光口红").findViewById(R.id.item_cart_num)).getText().toString());
        assertEquals(Integer.valueOf(5), stored().get("丝绒哑光口红"));
        assertEquals(Integer.valueOf(1), stored().get("玫瑰保湿精华液"));

        main.findViewById(R.id.m_complete).performClick();
        main.findViewById(R.id.del_commodity).performClick();
        // Delete mode with nothing ticked answers with a toast instead of a confirmation dialog.
        assertEquals("请添加商品", ShadowToast.getTextOfLatestToast());

        // Select-all ticks both rows, then unticking one leaves only the 6007 row to be deleted;
        // the header and the unticked row remain.
        main.findViewById(R.id.select_all_btn).performClick();
        requests.settle();
        click("玫瑰保湿精华液", R.id.item_cart_select_icon);
        main.findViewById(R.id.del_commodity).performClick();
        confirmDelete();
        requests.settle();
        assertEquals(2, rows.getChildCount());
        assertEquals("[玫瑰保湿精华液]", stored().keySet().toString());
    }

    @Test
    public void collectsClaimsACouponAndLeadsHomeWhenEmpty() {
        addToCart(token, "6001", 1);
        openCart(2);
        // The list under the cart only has to show some rows here.
        assertTrue(((RecyclerView) main.findViewById(R.id.cart_pieces_Rv)).getChildCount() > 0);
        // a store's header row has no cart row to collect or delete
        assertNull(menu(rowNamed("优选美妆旗舰店")));

        // collect, uncollect, collect again: the menu's first item follows the row
        assertEquals("移入收藏", collectLabel());
        // The label is read again from the row after each settled tap, so it follows the
        // collection state on the server; three taps end collected, which leaves one record.
        String[] labels = {"移出收藏", "移入收藏", "移出收藏"};
        for (String label : labels) {
            menu(rowNamed("玫瑰保湿精华液")).getChildAt(0).performClick();
            requests.settle();
            assertEquals(label, collectLabel());
        }
        assertEquals(1, api().collectionList(token, page()).blockingFirst().getResult().getRecords().size());

        // item_cart_youHui opens a dialog listing the coupons of that product.
        click("玫瑰保湿精华液", R.id.item_cart_youHui);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView coupons = dialog.findViewById(R.id.dialog_Rv);
        View claim = null;
        // Only the dialog's laid-out rows are scanned; if the coupon is missing, claim stays null
        // and the click below throws.
        for (int i = 0; i < coupons.getChildCount(); i++) {
            TextView title = coupons.getChildAt(i).findViewById(R.id.item_dialog_couponTitle);
            if (title.getText().toString().equals("精华液专享减30")) claim = coupons.getChildAt(i);
        }
        claim.findViewById(R.id.item_dialog_coupon_btn).performClick();
        requests.settle();
        // The claimed status is read from the same row view after the claim's request, and the
        // server's coupon list must hold the coupon as well.
        assertEquals("已领取", ((TextView) claim.findViewById(R.id.item_dialog_status)).getText().toString());
        boolean held = false;
        for (CouponListBean.ResultDTO.RecordsDTO c : api().couponList(token, page()).blockingFirst().getResult().getRecords()) {
            held |= c.getCouponTitle().equals("精华液专享减30");
        }
        assertTrue(held);
        dialog.dismiss();

        // The swipe menu's second item deletes; once the cart is empty the no-data view shows, and
        // its to_home button swaps HomeFragment into the main frame.
        menu(rowNamed("玫瑰保湿精华液")).getChildAt(1).performClick();
        confirmDelete();
        requests.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cart_commodity_no_data).getVisibility());
        main.findViewById(R.id.to_home).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeFragment);
    }

    @Test
    public void failedRequestsCloseTheLoadingAndSayWhy() {
        addToCart(token, "6001", 1);
        openCart(2);
        // From here on requests fail, and each action must end the same way as checked in
        // failureTold.
        ShopServer.down = true;
        click("玫瑰保湿精华液", R.id.item_cart_youHui);
        failureTold();
        menu(rowNamed("玫瑰保湿精华液")).getChildAt(1).performClick();
        confirmDelete();
        requests.settle();
        failureTold();
        // The failed delete leaves the header and row in place.
        assertEquals(2, rows.getChildCount());

        // A fresh activity is built and settled while the server is up, so its start requests
        // succeed and only the cart tab's own list request fails.
        ShopServer.down = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        requests.settle();
        ShopServer.down = true;
        main.findViewById(R.id.cart_btn_group).performClick();
        requests.settle();
        failureTold();
    }

    /** No loading indicator stays after a request that failed, and the failure is told. */
    private static void failureTold() {
        // Only ProgressDialogs still showing count, so one closed earlier passes. The toast must
        // mention IOException, and the reset keeps the next call from passing on this same toast.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(String.valueOf(toast), toast != null && toast.contains("IOException"));
        ShadowToast.reset();
    }

    private String collectLabel() {
        // The menu's first item is a ViewGroup whose first child is the label; the row is found
        // again each call because a reload can rebind the rows.
        return ((TextView) ((ViewGroup) menu(rowNamed("玫瑰保湿精华液")).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** Type 0 (unused coupons, or product collections), first page. */
    private static Map<String, Object> page() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "0");
        map.put("pageNo", 1);
        map.put("pageSize", "10");
        return map;
    }

    /** The swipe menu on the right of a row: collect, then delete. */
    private static SwipeMenuView menu(View view) {
        // Depth-first search for the first SwipeMenuView with exactly two children, collect and
        // delete. A SwipeMenuView with another count is searched inside instead of returned, and a
        // row without one, such as a store header, gives null.
        if (view instanceof SwipeMenuView && ((SwipeMenuView) view).getChildCount() == 2) return (SwipeMenuView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwipeMenuView found = menu(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
