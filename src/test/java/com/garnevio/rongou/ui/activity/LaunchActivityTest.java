/*
 * Checks the launch screen's first-run consent flow under Robolectric. It covers the agreement
 * dialog's two links, agreeing (which stores the launch flag and routes to login) and refusing
 * (which finishes the activity). It also checks that a stored token skips the dialog entirely.
 * Each test builds the activity, acts on the dialog, then advances the main looper through
 * routeAfterTimer to see where the delayed route leads.
 */
package com.garnevio.rongou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.garnevio.rongou.util.MMKVUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LaunchActivityTest extends ShopTest {

    /**
     * Advances the paused main looper by three seconds so that a route posted with a delay gets to
     * run, then pops the next started intent. It returns null when the activity started nothing,
     * and the refusal test relies on that.
     */
    private Intent routeAfterTimer(LaunchActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksConsentThenOpensLogin() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.agreement_content);
        // Spans come back in text order. The first opens the agreement page and the second the
        // policy page, each as a started intent that carries the address in its mUrl extra.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        assertEquals("https://app.example/agreement", shadowOf(activity).getNextStartedActivity().getStringExtra("mUrl"));
        // getNextStartedActivity removes the intent it returns, so this check sees only the second
        // link's start.
        links[1].onClick(content);
        assertEquals("https://app.example/policy", shadowOf(activity).getNextStartedActivity().getStringExtra("mUrl"));

        dialog.findViewById(R.id.agree_dialog_btn).performClick();

        // Agreeing writes 1 under the launch key. The 0 passed here is what decodeInt returns when
        // nothing was written, which is why the refusal test expects it.
        assertEquals(1, MMKVUtil.getMmkv().decodeInt("launch", 0));
        assertEquals(LoginActivity.class.getName(), routeAfterTimer(activity).getComponent().getClassName());
    }

    @Test
    public void refusingConsentClosesTheApp() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_dialog_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(0, MMKVUtil.getMmkv().decodeInt("launch", 0));
        assertNull(routeAfterTimer(activity));
    }

    @Test
    public void storedTokenOpensMainWithoutAsking() {
        signIn();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // With a token already stored, no dialog is shown at all, so getLatestDialog has nothing
        // to return and the route goes straight to the main screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), routeAfterTimer(activity).getComponent().getClassName());
    }
}
