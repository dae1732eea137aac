/*
 * Walks the main screen's bottom tabs in turn, checking that each one puts its own fragment into
 * the main frame, and ends back on the home tab.
 */
package com.garnevio.rongou.ui.activity;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.garnevio.rongou.ui.fragment.BrandFragment;
import com.garnevio.rongou.ui.fragment.CartFragment;
import com.garnevio.rongou.ui.fragment.ClassifyFragment;
import com.garnevio.rongou.ui.fragment.HomeFragment;
import com.garnevio.rongou.ui.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ShopTest {

    @Test
    public void eachTabShowsItsFragment() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(activity) instanceof HomeFragment);

        // tabs and fragments are parallel arrays. Home comes last, so the final check proves the
        // return trip from the other tabs and not just the first display.
        int[] tabs = {R.id.classify_btn_group, R.id.brand_btn_group, R.id.cart_btn_group, R.id.myself_btn_group,
                R.id.home_btn_group};
        Class<?>[] fragments = {ClassifyFragment.class, BrandFragment.class, CartFragment.class, MyFragment.class,
                HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            Class<?> expected = fragments[i];
            // expected is a fresh local on each pass, so the lambda captures that pass's class.
            // Waiting for isResumed as well means the replacing transaction has finished, not
            // merely been queued.
            waitFor(() -> expected.isInstance(shown(activity)) && shown(activity).isResumed());
        }
        assertEquals(HomeFragment.class, shown(activity).getClass());
    }

    /**
     * Returns whichever fragment currently occupies main_frame, or null before the first one is
     * attached.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }
}
