/*
 * Opens the product detail screen for a given product id and checks what it shows, where its
 * buttons lead, and what its actions change on the backend. open signs in, launches
 * CommodityDetailActivity with the baseId extra, fills the shared first-page query map and waits
 * for loading, so it must run first in every test. Tests then tap buttons and the spec dialog,
 * check the started intents with opened, and read the cart, footprint and favourite lists back
 * through api() using the saved token.
 */
package com.garnevio.rongou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.BuyBean;
import com.garnevio.rongou.bean.NewCartListBean;
import com.garnevio.rongou.ui.BrowseTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CommodityDetailActivityTest extends BrowseTest {
    /**
     * Query map for page 1, size 10, type "0". It is reused for both the footprint list and the
     * favourite list.
     */
    private final Map<String, Object> firstPage = new HashMap<>();
    /**
     * Token returned by signIn, used for direct API checks.
     */
    private String token;
    private CommodityDetailActivity activity;
    private View screen;

    private void open(String spuId) {
        token = signIn();
        activity = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent().putExtra("baseId", spuId)).setup().get();
        screen = activity.getWindow().getDecorView();
        firstPage.put("pageNo", 1);
        firstPage.put("pageSize", 10);
        firstPage.put("type", "0");
        waitLoaded();
    }

    /** Opens the spec dialog with button and taps the label at pos. */
    private Dialog pickSpec(int button, int pos) {
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // spec_group_rv holds one label per spec. Tapping one selects its SKU, and pos 1 is the
        // SKU priced 199.0.
        row(dialog.findViewById(R.id.spec_group_rv), pos).findViewById(R.id.item_title).performClick();
        return dialog;
    }

    @Test
    public void detailShowsTheProductAndAddsTheChosenSkuToTheCart() {
        open("5001");
        assertEquals("玫瑰保湿精华液", text(screen, R.id.product_detail_name));
        assertEquals("129.0", text(screen, R.id.product_detail_price));
        assertEquals(Arrays.asList("产地", "功效", "保质期"), texts(activity.findViewById(R.id.commodity_specs_Rv), R.id.item_pro_name));
        assertEquals("优选美妆旗舰店", text(screen, R.id.detail_store_name));
        // Each of these taps must start the named activity with the given extra.
        activity.findViewById(R.id.scroll_text).performClick();
        opened(activity, SpecialWebActivity.class, "sUrl", "http://127.0.0.1:8931/img/topic-new.png");
        activity.findViewById(R.id.detail_go_store).performClick();
        opened(activity, StoreTemplateOneActivity.class, "storeId", "401");
        activity.findViewById(R.id.item_go_shops).performClick();
        opened(activity, BrandSecondActivity.class, "brandId", "302");

        // Picking label 1 selects SKU 6002. One tap on the plus button raises the quantity from 1
        // to 2, which is the skuNum the cart line must show.
        Dialog size = pickSpec(R.id.detail_add_cart, 1);
        assertEquals("￥199.0", text(size.getWindow().getDecorView(), R.id.size_price));
        size.findViewById(R.id.size_num_add).performClick();
        size.findViewById(R.id.size_confirm).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        NewCartListBean.ResultDTO.CartVoListDTO line = api().cartList(token).blockingFirst().getResult().get(0).getCartVoList().get(0);
        assertEquals("6002", line.getSkuId());
        assertEquals(2, line.getSkuNum());
        // Opening the detail recorded a footprint, so the first day group's first product is 5001.
        assertEquals("5001", api().FootprintList(token, firstPage).blockingFirst().getResult().getRecords().get(0).getList().get(0).getId());
    }

    @Test
    public void buyNowNeedsASpecAndOpensCheckoutWithTheSku() {
        open("5001");
        activity.findViewById(R.id.detail_buy_now).performClick();
        // Confirming with no spec chosen only shows a toast and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.size_confirm).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());

        pickSpec(R.id.detail_buy_now, 0).findViewById(R.id.size_confirm).performClick();
        // Passing null for the extra name checks only the target class. The buyBean then carries
        // label 0's SKU with the default quantity 1.
        BuyBean buy = (BuyBean) opened(activity, CommitOrderActivity.class, null, null).getSerializableExtra("buyBean");
        assertEquals("0", buy.getType());
        assertEquals("6001", buy.getProductList().get(0).getSkuId());
        assertEquals(1, buy.getProductList().get(0).getSkuNum());
    }

    @Test
    public void couponIsClaimedFromTheSheet() {
        open("5001");
        // The coupon entry appears only after the coupon data has loaded.
        waitFor(() -> activity.findViewById(R.id.coupon_view).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.coupon_view).performClick();
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Rv);
        // Two of the three coupons are already claimed in the backend's data. Claiming the third
        // flips its status once the reply arrives.
        assertEquals(Arrays.asList("已领取", "已领取", "领取"), texts(coupons, R.id.item_dialog_status));
        row(coupons, 2).findViewById(R.id.item_dialog_coupon_btn).performClick();
        waitFor(() -> texts(coupons, R.id.item_dialog_status).get(2).equals("已领取"));
        for (int i = 0; i < 3; i++) {
            // performClick returns false when a view has no click listener, so every coupon button
            // is now inert.
            assertFalse(row(coupons, i).findViewById(R.id.item_dialog_coupon_btn).performClick());
        }
    }

    @Test
    public void shareCarriesTheProductImageFromTheFirstTap() {
        open("5001");
        activity.findViewById(R.id.detail_share).performClick();
        // The share intent is built asynchronously, after the product image has been fetched.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(activity).getNextStartedActivity().getByteArrayExtra("_wxobject_thumbdata"));
    }

    @Test
    public void favouriteTurnsOnAndOff() {
        // Runs twice on the same product, and the backend keeps state between opens. The first
        // pass turns the favourite on (count 1) and the second turns it off (count 0).
        for (String expected : new String[]{"已收藏", "收藏"}) {
            open("5003");
            TextView collect = activity.findViewById(R.id.detail_collect);
            collect.performClick();
            waitFor(() -> collect.getText().toString().equals(expected));
            assertEquals(expected.equals("已收藏") ? 1 : 0,
                    api().collectionList(token, firstPage).blockingFirst().getResult().getRecords().size());
        }
    }
}
