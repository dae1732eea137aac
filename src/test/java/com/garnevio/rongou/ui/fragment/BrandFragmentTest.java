/*
 * Tests the brand tab in MainActivity and the brand page BrandSecondActivity. The tab test checks
 * paging and search. The list holds two leading rows plus a page of ten brands, and loading more
 * adds two. Taps are expected to open BrandSecondActivity with a "brandId" or
 * CommodityDetailActivity with a "baseId". The brand page tests check the title, the sort order of
 * its products and the empty state. The remaining tests set ShopServer.down around refresh and
 * load-more to check that failures toast and a later try with the server up recovers. The last
 * test destroys the brand page before its answer arrives.
 */
package com.garnevio.rongou.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ui.BrowseTest;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;
import com.garnevio.rongou.ui.activity.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.ShopServer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BrandFragmentTest extends BrowseTest {

    @Test
    public void brandTabListsPagesAndSearchesByNameAfterLoadingMore() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.brand_btn_group).performClick();
        waitFor(() -> main.findViewById(R.id.brand_Rv) != null);
        RecyclerView list = main.findViewById(R.id.brand_Rv);
        // Two leading rows come before the brands: row 0 holds a clickable image and row 1 holds
        // the nested brand_holder_one_Rv. Ten brands follow, so the first page counts 12.
        waitFor(() -> count(list) == 2 + 10);
        // The target is picked by predicate as an ImageView with a click listener inside row 0,
        // which must open brand 302.
        find(row(list, 0), v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        opened(main, BrandSecondActivity.class, "brandId", "302");
        // The second item of row 1's nested list holds two targets: a brand image that opens brand
        // 301 and a product image that opens item 5006.
        View reco = row((RecyclerView) row(list, 1).findViewById(R.id.brand_holder_one_Rv), 1);
        reco.findViewById(R.id.item_five_brand_image).performClick();
        opened(main, BrandSecondActivity.class, "brandId", "301");
        reco.findViewById(R.id.item_brand_view_1_image).performClick();
        opened(main, CommodityDetailActivity.class, "baseId", "5006");

        SmartRefreshLayout refresh = main.findViewById(R.id.brand_refreshLayout);
        // Both load-more calls must end at 2 + 12. The first adds two brands, and the second, past
        // the last page, must add nothing and duplicate nothing.
        for (int i = 0; i < 2; i++) {
            refresh.autoLoadMore();
            idleFor(3000);
            waitFor(() -> count(list) == 2 + 12);
        }

        EditText search = main.findViewById(R.id.brand_search_text);
        // "北欧" must match exactly one brand, "北欧森林", whose button opens brand 304.
        search.setText("北欧");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = main.findViewById(R.id.brand_search_rv);
        waitFor(() -> found.getVisibility() == View.VISIBLE && count(found) > 0);
        assertEquals(Collections.singletonList("北欧森林"), texts(found, R.id.item_brand_title));
        row(found, 0).findViewById(R.id.brand_item_btn).performClick();
        opened(main, BrandSecondActivity.class, "brandId", "304");
        // Clearing the search must show brand_view again and hide the results list.
        main.findViewById(R.id.brand_search_clear).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.brand_view).getVisibility());
        assertEquals(View.GONE, found.getVisibility());
    }

    private BrandSecondActivity brandPage(String brandId) {
        signIn();
        BrandSecondActivity page = Robolectric.buildActivity(BrandSecondActivity.class,
                new Intent().putExtra("brandId", brandId)).setup().get();
        // The page is only awaited here. Each test then waits for its own rows or empty text.
        waitLoaded();
        return page;
    }

    @Test
    public void brandPageShowsTheBrandAndItsProductsByPrice() {
        BrandSecondActivity page = brandPage("301");
        RecyclerView products = page.findViewById(R.id.brand_item_list_Rv);
        waitFor(() -> count(products) == 3);
        assertEquals("澳洲之选", text(page.getWindow().getDecorView(), R.id.brand_title));
        assertEquals(Arrays.asList("深海鱼油软胶囊", "维生素C泡腾片", "每日坚果礼盒"), texts(products, R.id.item_name));
        // The first type_3 press sorts by price descending and the second ascending. In ascending
        // order row 0 is the 39.0 product, detail 5006.
        page.findViewById(R.id.brand_item_type_3).performClick();
        waitFor(() -> texts(products, R.id.item_price).equals(Arrays.asList("99.0", "88.0", "39.0")));
        page.findViewById(R.id.brand_item_type_3).performClick();
        waitFor(() -> texts(products, R.id.item_price).equals(Arrays.asList("39.0", "88.0", "99.0")));
        row(products, 0).findViewById(R.id.item_layout_btn).performClick();
        opened(page, CommodityDetailActivity.class, "baseId", "5006");
    }

    @Test
    public void brandWithoutProductsShowsTheEmptyText() {
        // Brand 306 is expected to have no products, so the empty text is shown and the list is
        // set to GONE.
        BrandSecondActivity page = brandPage("306");
        waitFor(() -> page.findViewById(R.id.brand_date_show).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.brand_item_list_Rv).getVisibility());
    }

    @Test
    public void brandTabWithoutNetworkEndsItsLoadingAndLoadsAgainWhereItFailed() {
        signIn();
        // The server is down before MainActivity is built, so the brand tab's first load fails and
        // must still end with the error toast.
        ShopServer.down = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.brand_btn_group).performClick();
        waitFor(() -> main.findViewById(R.id.brand_Rv) != null);
        waitLoaded();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io."));
        ShopServer.down = false;
        RecyclerView list = main.findViewById(R.id.brand_Rv);
        SmartRefreshLayout refresh = main.findViewById(R.id.brand_refreshLayout);
        // With the server back, a refresh must rebuild the first page of 2 + 10 rows.
        refresh.autoRefresh();
        idleFor(3000);
        waitFor(() -> count(list) == 2 + 10);
        // The toast count is saved so later failures are counted from here: one more after the
        // failed load-more, two more after the failed refresh.
        int toasts = ShadowToast.shownToastCount();
        ShopServer.down = true;
        refresh.autoLoadMore();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        idleFor(3000);
        ShopServer.down = false;
        // After the failed load-more, a retry with the server up must still reach 2 + 12, so the
        // page that failed is requested again and not skipped.
        refresh.autoLoadMore();
        idleFor(3000);
        waitFor(() -> count(list) == 2 + 12);
        idleFor(3000);
        // a refresh that fails with brands on screen leaves a list that loads again
        ShopServer.down = true;
        row(list, 11);
        refresh.autoRefresh();
        waitFor(() -> ShadowToast.shownToastCount() > toasts + 1);
        idleFor(3000);
        ShopServer.down = false;
        // After the failed refresh, a working refresh must go back to the first page of 2 + 10
        // rather than keep the fourteen rows.
        refresh.autoRefresh();
        idleFor(3000);
        waitFor(() -> count(list) == 2 + 10);
    }

    @Test
    public void recommendationsLostAfterTheBannerEndTheLoadingWithTheError() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitLoaded();
        // requests are made as they are subscribed, so the banner's answer is in before the network drops
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        main.findViewById(R.id.brand_btn_group).performClick();
        // Pending transactions are run at once so the brand fragment starts its requests now,
        // while the io scheduler runs inline.
        main.getSupportFragmentManager().executePendingTransactions();
        // Only requests made after this point fail, so the banner has already been answered and
        // only the recommendations hit the error.
        ShopServer.down = true;
        waitLoaded();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io."));
    }

    @Test
    public void leavingTheBrandPageBeforeItAnswersIsSafe() {
        signIn();
        // The crash collector is set up before the page is built, so a failure from an answer that
        // arrives after destroy is recorded.
        List<Throwable> crashes = crashesOfLateAnswers();
        // The page is created and destroyed with no start, so the brand request can only be
        // answered after destroy. The idle below delivers it.
        Robolectric.buildActivity(BrandSecondActivity.class, new Intent().putExtra("brandId", "301")).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
    }
}
