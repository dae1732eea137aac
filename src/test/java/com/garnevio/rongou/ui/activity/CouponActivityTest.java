/*
 * Checks the coupon screen's three state tabs and the coupon-centre web page. The first test
 * claims coupon 703 through the API, then switches tabs and checks each tab's list and where an
 * unused coupon leads. The second test installs the BridgeAtLoad shadow to read the URL the web
 * view loaded and the object bound as its bridge, then calls the WebViewClient directly to see how
 * in-site and outside links are routed.
 */
package com.garnevio.rongou.ui.activity;

import static com.garnevio.rongou.ui.activity.AddressListActivityTest.next;
import static com.garnevio.rongou.ui.activity.AddressListActivityTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;


public class CouponActivityTest extends ShopTest {

    @Test
    public void tabsByStateAndUnusedCouponLeadsOn() {
        signIn();
        // Claiming 703 is what brings the unused tab to three coupons.
        assertEquals(200, api().getCoupon(token(), "703").blockingFirst().getCode());
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        waitFor(() -> count(activity, R.id.coupon_1_Rv) == 3);
        RecyclerView unused = activity.findViewById(R.id.coupon_1_Rv);
        assertEquals("精华液专享减30", text(row(unused, 0), R.id.item_couponTitle));
        // A coupon tied to one product opens that product's detail. Row 2 instead leads back to
        // MainActivity.
        row(unused, 0).findViewById(R.id.item_coupon_btn).performClick();
        assertEquals("5001", next(activity, CommodityDetailActivity.class).getStringExtra("baseId"));
        row(unused, 2).findViewById(R.id.item_coupon_btn).performClick();
        next(activity, MainActivity.class);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select();
        waitFor(() -> count(activity, R.id.coupon_3_Rv) == 1);
        assertEquals("食品店满50减5", text(row(activity.findViewById(R.id.coupon_3_Rv), 0), R.id.item_couponTitle3));
        tabs.getTabAt(0).select();
        // Leaving tab 2 removes its list from the view tree. Selecting it again must rebuild and
        // reload it.
        waitFor(() -> activity.findViewById(R.id.coupon_3_Rv) == null);
        tabs.getTabAt(2).select();
        waitFor(() -> count(activity, R.id.coupon_3_Rv) == 1);
        tabs.getTabAt(1).select();
        waitFor(() -> count(activity, R.id.coupon_2_Rv) == 1);
        assertEquals("营养保健满100减15", text(row(activity.findViewById(R.id.coupon_2_Rv), 0), R.id.item_couponTitle2));
    }

    /**
     * Returns -1 while the list is not in the hierarchy, which keeps an absent list apart from an
     * empty one.
     */
    private static int count(CouponActivity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        return rv == null ? -1 : rv.getAdapter().getItemCount();
    }

    @Test
    @Config(shadows = ShopTest.BridgeAtLoad.class)
    public void couponCentrePageLoadsWithItsBridgeAndOtherSitesOpenOutside() {
        String token = signIn();
        CouponCenterActivity activity = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.coupon_web);
        ShopTest.BridgeAtLoad page = Shadow.extract(web);
        assertEquals("https://shop.example/coupon/", page.getLastLoadedUrl());
        // The activity itself must be the object exposed to the page's script.
        assertSame(activity, page.bridge);
        // The activity's static token getter must hold the token that sign-in produced.
        assertEquals(token, CouponCenterActivity.getToken());

        // Same-site links stay in the web view (false). Links to another host return true and are
        // handed to the system as an ACTION_VIEW intent.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/coupon/list"));
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/a"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/a", out.getDataString());
    }
}
