package com.garnevio.rongou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.garnevio.rongou.util.MMKVUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.ShopServer;

/**
 * Base of the app's tests: the backend stand-in runs, seeded afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    @Before
    public void startBackend() {
        ShopServer.start();
        ShopServer.reset();
    }

    /** Runs the main looper until the condition holds: answers come from io threads. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** Signs the seed user in through the app's own client, as LoginActivity stores it. */
    public static String signIn() {
        Map<String, Object> params = new HashMap<>();
        params.put("accont", PHONE);
        params.put("pwd", PASSWORD);
        params.put("type", "android");
        com.garnevio.rongou.bean.LoginBean login = com.garnevio.rongou.api.RetrofitClient.getInstance().apiService()
                .loginUser(params).blockingFirst();
        MMKVUtil.getMmkv().encode("token", login.getResult().getToken());
        MMKVUtil.getMmkv().encode("logoUser", login.getResult().getId());
        MMKVUtil.getMmkv().encode("launch", 1);
        return login.getResult().getToken();
    }

    /** Remembers which object the page's "android" bridge was when the page was loaded. */
    @Implements(WebView.class)
    public static class BridgeAtLoad extends ShadowWebView {
        public Object bridge;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            bridge = getJavascriptInterface("android");
            super.loadUrl(url);
        }
    }
}
