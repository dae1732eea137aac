/*
 * Base class for the app's Robolectric tests. Before every test ShopServer is started and reset to
 * its seed data, and after every test the RxJava plugin hooks are reset. The static helpers drive
 * the main looper: waitFor polls a condition while idling, row uses waitFor to get a list row laid
 * out, and find walks a view tree. signIn logs in through the app's own ApiService and writes the
 * answer into MMKV. crashesOfLateAnswers changes RxJava's global io scheduler and error handler,
 * which stay changed until resetPlugins runs after the test.
 */
package com.garnevio.rongou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.api.ApiService;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.util.MMKVUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.ShopServer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Base of the app's tests: the backend stand-in runs, seeded afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    /**
     * Credentials for signIn and the account tests; a login with them succeeds only if
     * ShopServer's seed data after reset holds this account.
     */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    @Before
    public void startBackend() {
        // Runs before every test, and reset follows start, so each test sees the same seed data
        // whatever earlier tests registered, changed or cancelled.
        ShopServer.start();
        ShopServer.reset();
    }

    @After
    public void resetPlugins() {
        // Undoes crashesOfLateAnswers, so the next test's requests use the io scheduler again and
        // undelivered errors go back to RxJava's default handler.
        RxJavaPlugins.reset();
    }

    /**
     * From now on each request runs where it is made, so that its answer waits on the main looper; the list gets what
     * the answers throw once delivered (on a device, each ends the app).
     */
    public static List<Throwable> crashesOfLateAnswers() {
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver to a subscriber are added to the list instead of reaching
        // the default handler, which would throw them.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // The trampoline scheduler runs each subscription on the thread that subscribes, so a
        // request runs synchronously when it is made.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        return crashes;
    }

    /** Runs the main looper until the condition holds: answers come from io threads. */
    public static void waitFor(BooleanSupplier done) {
        boolean reached = false;
        // At most 400 rounds of idle plus a 10 ms sleep. The condition is checked before each
        // round, so a condition that already holds runs no round. Once i reaches 400 the
        // short-circuit skips a last check, so reached keeps the result of the check before the
        // final idle.
        for (int i = 0; i < 400 && !(reached = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the satisfying answer posted to the main looper, so follow-up
        // UI work is done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", reached);
    }

    public static ApiService api() {
        return RetrofitClient.getInstance().apiService();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The row at pos, scrolled into view (again, should the list be reloaded meanwhile) and laid out by the next frames. */
    public static View row(RecyclerView list, int pos) {
        // A one-element array, because the lambda cannot assign to a local variable.
        View[] row = new View[1];
        waitFor(() -> {
            // Scrolls again on every round, so a list reloaded between rounds still brings pos
            // into view; the 20 ms idle lets the frames lay the row out.
            list.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
            // A null holder means pos is not bound yet, so waitFor keeps polling until it is or
            // the rounds run out.
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null;
        });
        return row[0];
    }

    /** The first view under root, depth first, that matches. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        // For a view that is not a ViewGroup the loop never runs. Children are searched in index
        // order, each fully before the next, so the first match in pre-order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Static and never reset, so it keeps growing across every test in the same run.
     */
    private static long paces;

    /**
     * A user taps at a human pace: the clock moves on to the next whole day, past every tap before it (each test's clock
     * starts again, while FastClickUtils keeps the last accepted tap).
     */
    public static void humanPace() {
        // The first call sets the clock to 86,400,000 ms and the second to 172,800,000 ms. Because
        // paces only grows, each call sets a time later than any earlier call in the run.
        SystemClock.setCurrentTimeMillis(++paces * 86_400_000L);
    }

    /** Signs the seed user in through the app's own client, as LoginActivity stores it. */
    public static String signIn() {
        Map<String, Object> params = new HashMap<>();
        // The map keys and their spelling match what the app's login request sends.
        params.put("accont", PHONE);
        params.put("pwd", PASSWORD);
        params.put("type", "android");
        // blockingFirst waits on this thread for the answer and throws if the request fails.
        com.garnevio.rongou.bean.LoginBean login = api().loginUser(params).blockingFirst();
        // Writes the token, the user id and the launch flag to MMKV, so screens opened afterwards
        // find a signed-in user.
        MMKVUtil.getMmkv().encode("token", login.getResult().getToken());
        MMKVUtil.getMmkv().encode("logoUser", login.getResult().getId());
        MMKVUtil.getMmkv().encode("launch", 1);
        return login.getResult().getToken();
    }

    /** Remembers which object the page's "android" bridge was when the page was loaded. */
    @Implements(WebView.class)
    public static class BridgeAtLoad extends ShadowWebView {
        /**
         * Overwritten on every loadUrl, so it holds the bridge as of the last load; it is null if
         * no interface named "android" was registered.
         */
        public Object bridge;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Read before delegating, so it records the bridge as it stood when this load began.
            bridge = getJavascriptInterface("android");
            super.loadUrl(url);
        }
    }
}
