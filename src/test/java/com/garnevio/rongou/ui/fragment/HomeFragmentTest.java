/*
 * Checks the home tab of MainActivity: five section rows ahead of a page of ten products. Each
 * tappable section starts the right activity with the right extra, and paging and pull-to-refresh
 * load and reload pages. The coupon ad follows a flag kept in MMKV. With ShopServer.down set,
 * failing loads must end with a toast and leave a later load able to succeed, and destroying the
 * activity before the answers arrive must not crash. openHome signs in, writes the flag, builds
 * the activity and waits for the first full page.
 */
package com.garnevio.rongou.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ui.BrowseTest;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;
import com.garnevio.rongou.ui.activity.ClassifyItemListActivity;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;
import com.garnevio.rongou.ui.activity.CouponCenterActivity;
import com.garnevio.rongou.ui.activity.MainActivity;
import com.garnevio.rongou.ui.activity.SpecialWebActivity;
import com.garnevio.rongou.util.MMKVUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import backend.ShopServer;

public class HomeFragmentTest extends BrowseTest {
    private MainActivity main;
    private RecyclerView list;
    private SmartRefreshLayout refresh;

    /** The home tab of a start, with the pop-up flag as LaunchActivity or the close button left it. */
    private void openHome(String coupon) {
        signIn();
        // Flag "0" shows the ad at this start and "1" does not; closing the ad writes "1", as the
        // paging test checks.
        MMKVUtil.getMmkv().encode("coupon", coupon);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.home_recycler);
        refresh = main.findViewById(R.id.refreshLayout);
        // Five section rows plus the first page of ten products.
        waitFor(() -> count(list) == 5 + 10);
    }

    @Test
    @Config(shadows = BridgeAtLoad.class)
    public void eachRowOpensItsScreen() {
        openHome("1");
        Banner banner = row(list, 0).findViewById(R.id.item_home_banner);
        // The first clickable image in the banner belongs to a product slide.
        find(banner, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        opened(main, CommodityDetailActivity.class, "baseId", "5001");
        // the topic slide opens its page, whose bridge is there from the start and opens a brand or a product
        int topic = banner.getStartPosition() + 3;
        banner.setCurrentItem(topic, false);
        row((RecyclerView) banner.getViewPager2().getChildAt(0), topic).performClick();
        Intent special = opened(main, SpecialWebActivity.class, "sUrl", "http://127.0.0.1:8931/img/topic-new.png");
        SpecialWebActivity page = Robolectric.buildActivity(SpecialWebActivity.class, special).setup().get();
        BridgeAtLoad web = Shadow.extract(page.findViewById(R.id.special_web));
        assertEquals("http://127.0.0.1:8931/img/topic-new.png", web.getLastLoadedUrl());
        assertSame(page, web.bridge);
        // intoGoodsDetail takes JSON where type 1 opens a brand by id and type 0 a product by id.
        page.intoGoodsDetail("{\"type\":1,\"id\":\"302\"}");
        opened(page, BrandSecondActivity.class, "brandId", "302");
        page.intoGoodsDetail("{\"type\":0,\"id\":\"5011\"}");
        opened(page, CommodityDetailActivity.class, "baseId", "5011");
        // Each section row's inner list or image opens its own screen: a category list, the coupon
        // centre, a brand or a product.
        row((RecyclerView) row(list, 1).findViewById(R.id.item_three_Rv), 2).findViewById(R.id.item_view_btn).performClick();
        opened(main, ClassifyItemListActivity.class, "skip", "221");
        View subjects = row(list, 2);
        subjects.findViewById(R.id.item_1_pro_image).performClick();
        opened(main, CouponCenterActivity.class, null, null);
        subjects.findViewById(R.id.item_2_pro_image).performClick();
        opened(main, BrandSecondActivity.class, "brandId", "302");
        row((RecyclerView) row(list, 3).findViewById(R.id.item_content_Rv), 1).findViewById(R.id.four_item_btn).performClick();
        opened(main, CommodityDetailActivity.class, "baseId", "5005");
        row((RecyclerView) row(list, 4).findViewById(R.id.home_five_Rv), 3).findViewById(R.id.item_five_brand_btn).performClick();
        opened(main, BrandSecondActivity.class, "brandId", "304");
        row(list, 6).findViewById(R.id.home_six_item_btn).performClick();
        opened(main, CommodityDetailActivity.class, "baseId", "5002");

        // The brands section's more button swaps BrandFragment into the main frame instead of
        // starting an activity.
        row(list, 4).findViewById(R.id.home_brands_more).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof BrandFragment);
    }

    @Test
    public void pagingStopsAtTheLastPageAndTheAdShowsPerStartUntilClosed() {
        openHome("0");
        Dialog ad = adShown();
        // Tapping the ad's image opens the coupon centre and also dismisses the ad.
        ad.findViewById(R.id.dialog_image).performClick();
        opened(main, CouponCenterActivity.class, null, null);
        assertFalse(ad.isShowing());
        // Both load-mores end at 12 products: the second page adds two, and asking again adds
        // none, so paging stops at the last page.
        for (int i = 0; i < 2; i++) {
            refresh.autoLoadMore();
            idleFor(3000);
            waitFor(() -> count(list) == 5 + 12);
        }

        // A refresh goes back to the first ten and, with the flag still "0", shows the ad again.
        refresh.autoRefresh();
        idleFor(3000);
        waitFor(() -> adShown() != null && count(list) == 5 + 10);
        adShown().findViewById(R.id.home_close_dialog).performClick();
        // Closing writes "1", so the next refresh shows no ad.
        assertEquals("1", MMKVUtil.getMmkv().decodeString("coupon"));
        refresh.autoRefresh();
        idleFor(3000);
        waitLoaded();
        assertNull(adShown());
    }

    @Test
    public void homeWithoutNetworkEndsItsLoadingWithTheErrorAndItsEmptySubjectsTakeTaps() {
        signIn();
        // With the server down before the activity starts, the first load ends with a toast naming
        // a java.io exception.
        ShopServer.down = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.home_recycler);
        waitLoaded();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io."));
        View subjects = row(list, 2);
        // The subject images have no data behind them, so taps on them must start no activity.
        for (int image : new int[]{R.id.item_1_pro_image, R.id.item_2_pro_image, R.id.item_3_pro_image}) {
            subjects.findViewById(image).performClick();
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        ShopServer.down = false;
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        idleFor(3000);
        waitFor(() -> count(list) == 5 + 10);
    }

    @Test
    public void aFailedLoadMoreOrRefreshIsAskedForAgain() {
        openHome("1");
        ShopServer.down = true;
        refresh.autoLoadMore();
        // The failed load-more shows one toast; a second load-more with the server back still adds
        // the two products.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        idleFor(3000);
        ShopServer.down = false;
        refresh.autoLoadMore();
        idleFor(3000);
        waitFor(() -> count(list) == 5 + 12);
        idleFor(3000);
        // a failed refresh leaves a list that scrolls
        ShopServer.down = true;
        refresh.autoRefresh();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        idleFor(3000);
        list.scrollBy(0, 4000);
        ShopServer.down = false;
        refresh.autoRefresh();
        idleFor(3000);
        waitFor(() -> count(list) == 5 + 10);
    }

    @Test
    public void leavingBeforeTheHomeAnswersIsSafe() {
        signIn();
        MMKVUtil.getMmkv().encode("coupon", "0");
        List<Throwable> crashes = crashesOfLateAnswers();
        // Created and started but destroyed before resume, so the home requests answer after
        // destruction; idling then runs their callbacks.
        Robolectric.buildActivity(MainActivity.class).create().start().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
    }

    /**
     * The ad is the showing dialog that holds home_close_dialog; null when none, whether it was
     * closed or never shown.
     */
    private static Dialog adShown() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.home_close_dialog) != null).findFirst().orElse(null);
    }
}
