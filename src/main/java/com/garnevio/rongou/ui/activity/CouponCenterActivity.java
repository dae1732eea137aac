/*
 * Shows the coupon center page in a WebView with JavaScript on. Links whose scheme, host and port
 * match the base stay in the WebView, and all others go to an outside app through ACTION_VIEW. The
 * activity is registered as a JavaScript bridge named "android", and getToken reads the stored
 * login token.
 */
package com.garnevio.rongou.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.util.MMKVUtil;

public class CouponCenterActivity extends BaseActivity {

    /**
     * Only its scheme, host and port are compared, so any path on the same host stays inside the
     * WebView.
     */
    private static final String COUPON_URL = "https://shop.example/coupon/";

    private WebView couponWeb;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_coupon_center);
        couponWeb = findViewById(R.id.coupon_web);
        ivBack = findViewById(R.id.coupon_center_ivBack);
        ivBack.setOnClickListener(v -> {
            finish();
        });
        WebSettings webSettings = couponWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Both overloads route through handleNavigation; the string form is the older callback.
        couponWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleNavigation(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleNavigation(Uri.parse(url));
            }
        });
        couponWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        couponWeb.addJavascriptInterface(this, "android");
        couponWeb.loadUrl(COUPON_URL);
    }

    /**
     * Returning false lets the WebView load the link itself. Returning true means it was handed
     * out, and when no app can open it the link is simply dropped.
     */
    private boolean handleNavigation(Uri uri) {
        if (isCouponOrigin(uri)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // no app available to open this link
        }
        return true;
    }

    private static boolean isCouponOrigin(Uri uri) {
        Uri base = Uri.parse(COUPON_URL);
        return uri != null
                && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getPort() == uri.getPort();
    }

    @JavascriptInterface
    public static String getToken() {
        // Reads the same "token" key that the native requests send.
        return MMKVUtil.getMmkv().decodeString("token");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the WebView's back history as the activity is destroyed.
        couponWeb.clearHistory();
    }
}
