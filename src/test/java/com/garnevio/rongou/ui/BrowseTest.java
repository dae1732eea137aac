/*
 * Static helpers for the browsing tests, on top of ShopTest. count reads the adapter size, and
 * texts reads one view's text from every row by scrolling each row into view through row. opened
 * takes and checks the intent the last tap started, and waitLoaded polls until no ProgressDialog
 * is showing.
 */
package com.garnevio.rongou.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.ShopTest;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the browsing tests. */
public abstract class BrowseTest extends ShopTest {

    public static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The text of view id in each row. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // count is read again on every pass, so if the list changes size while rows are being
        // scrolled, the number of rows read changes with it.
        for (int i = 0; i < count(list); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    /** The screen the last tap opened, checked against screen and the extra key = value. */
    public static Intent opened(Activity from, Class<? extends Activity> screen, String key, String value) {
        // getNextStartedActivity removes the intent from the queue, so the next call sees the
        // activity started after it; with nothing started, intent is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // With a null key the expected value must also be null, so only the screen is checked.
        assertEquals(value, key == null ? null : intent.getStringExtra(key));
        return intent;
    }

    /** Waits until no loading indicator shows, that is until the screen's answers are in. */
    public static void waitLoaded() {
        // A screen that never showed a dialog counts as loaded on the first check.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Lets the pull-to-refresh animations run. */
    public static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
