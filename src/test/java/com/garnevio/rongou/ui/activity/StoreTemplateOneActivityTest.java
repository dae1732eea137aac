/*
 * Tests store pages built from a "storeId" extra. The open helper signs in and builds the
 * activity, then waits until the pager has an adapter and at least one fragment exists, since
 * homeTab reads the first fragment. Stores 401, 402 and 403 are expected to get different home-tab
 * fragment classes. Other tests switch to the products tab and sort it, share the store, or set
 * ShopServer.down so that a request fails and the error toast ends the loading. The last test
 * destroys the page before any answer arrives.
 */
package com.garnevio.rongou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.garnevio.rongou.R;
import com.garnevio.rongou.ui.BrowseTest;
import com.garnevio.rongou.ui.fragment.RecommendFragment;
import com.garnevio.rongou.ui.fragment.RecommendFragment2;
import com.garnevio.rongou.ui.fragment.RecommendFragment3;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.ShopServer;

public class StoreTemplateOneActivityTest extends BrowseTest {

    private StoreTemplateOneActivity open(String storeId) {
        signIn();
        StoreTemplateOneActivity activity = Robolectric.buildActivity(StoreTemplateOneActivity.class,
                new Intent().putExtra("storeId", storeId)).setup().get();
        ViewPager pager = activity.findViewById(R.id.template_view_pager);
        // Both conditions are needed because homeTab calls get(0), which would throw on an empty
        // fragment list.
        waitFor(() -> pager.getAdapter() != null && !activity.getSupportFragmentManager().getFragments().isEmpty());
        return activity;
    }

    /**
     * Relies on the home tab being the first fragment the manager holds.
     */
    private static Fragment homeTab(StoreTemplateOneActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void storePageShowsItsTemplateHomeAndItsOwnProducts() {
        StoreTemplateOneActivity activity = open("401");
        assertEquals("优选美妆旗舰店", text(activity.getWindow().getDecorView(), R.id.template_title));
        // The count text must agree with the four products the products tab lists below.
        assertEquals("4件商品在售", text(activity.getWindow().getDecorView(), R.id.template_num));
        assertTrue(homeTab(activity) instanceof RecommendFragment);
        row(activity.findViewById(R.id.recommend_rv), 1).findViewById(R.id.item_1_image).performClick();
        opened(activity, CommodityDetailActivity.class, "baseId", "5001");

        ((XTabLayout) activity.findViewById(R.id.template_tab)).getTabAt(1).view.performClick();
        waitFor(() -> activity.findViewById(R.id.item_list_Rv) != null);
        RecyclerView products = activity.findViewById(R.id.item_list_Rv);
        waitFor(() -> count(products) == 4);
        assertEquals(Arrays.asList("玫瑰保湿精华液", "氨基酸洁面乳", "丝绒哑光口红", "轻薄气垫粉底"), texts(products, R.id.item_name));
        // One press of type_3 is expected to sort by price descending, 149.0 down to 59.0. Row 0
        // is then the 149.0 product, detail 5004.
        activity.findViewById(R.id.item_type_3).performClick();
        waitFor(() -> texts(products, R.id.item_price).equals(Arrays.asList("149.0", "129.0", "89.0", "59.0")));
        row(products, 0).findViewById(R.id.item_layout_btn).performClick();
        opened(activity, CommodityDetailActivity.class, "baseId", "5004");
    }

    @Test
    public void templatesTwoAndThreeHaveTheirOwnHomeTab() {
        // Each open call signs in again and builds a fresh activity, so the two stores do not
        // share state.
        assertTrue(homeTab(open("402")) instanceof RecommendFragment2);
        assertTrue(homeTab(open("403")) instanceof RecommendFragment3);
    }

    @Test
    public void brandClassifyAndStoreTemplateTwoAndThreeOpen() {
        for (Class<? extends Activity> screen : Arrays.asList(BrandClassifyActivity.class,
                StoreTemplateTwoActivity.class, StoreTemplateThreeActivity.class)) {
            // These screens are built with no extras, and the only check is that their window is
            // shown.
            assertTrue(Robolectric.buildActivity(screen).setup().get().getWindow().getDecorView().isShown());
        }
    }

    @Test
    public void shareCarriesTheLogoFromTheFirstTap() {
        StoreTemplateOneActivity activity = open("401");
        activity.findViewById(R.id.template_share).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(activity).getNextStartedActivity().getByteArrayExtra("_wxobject_thumbdata"));
    }

    @Test
    public void storePageWithoutNetworkEndsItsLoadingWithTheError() {
        // The server is down before the activity is built, so its first request fails. No sign-in
        // is done here.
        ShopServer.down = true;
        Robolectric.buildActivity(StoreTemplateOneActivity.class, new Intent().putExtra("storeId", "401")).setup();
        waitLoaded();
        // The toast must begin with a java.io package name, as an I/O exception's text would.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io."));
    }

    @Test
    public void productsTabWithoutNetworkEndsItsLoadingWithTheError() {
        StoreTemplateOneActivity activity = open("401");
        ((XTabLayout) activity.findViewById(R.id.template_tab)).getTabAt(1).view.performClick();
        // Four rows must load while the server is up, so that only the later sort request fails.
        waitFor(() -> activity.findViewById(R.id.item_list_Rv) != null && count(activity.findViewById(R.id.item_list_Rv)) == 4);
        ShopServer.down = true;
        activity.findViewById(R.id.item_type_3).performClick();
        waitLoaded();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io."));
    }

    @Test
    public void leavingBeforeTheStoreAnswersIsSafe() {
        signIn();
        // The crash collector is set up before the activity exists, so any failure from a late
        // answer is recorded.
        List<Throwable> crashes = crashesOfLateAnswers();
        // The activity is created and destroyed with no start or resume, so any pending store
        // answer can only arrive after destroy.
        Robolectric.buildActivity(StoreTemplateOneActivity.class, new Intent().putExtra("storeId", "401")).create().destroy();
        // Idling the main looper delivers every queued callback before the crash list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
    }
}
