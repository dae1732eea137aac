/*
 * Hosts a WebView that loads the URL from the intent, keeps link navigation inside that WebView
 * and copies each page's title into the header. The back button walks the WebView's history before
 * it finishes the screen, so the screen acts as a small in-app browser.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;

/**
 * Shows the page of the "mUrl" extra (agreement, policy and the like). It needs no token, so it
 * also opens from the consent dialog before login.
 */
public class H5WebActivity extends BaseActivity {
    private WebView mWebView;
    private ImageView ivBack;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag makes the system draw dark status bar icons over the light
        // header.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_h5_web);
        String url = getIntent().getStringExtra("mUrl");
        ivBack = findViewById(R.id.h5_iv_back);
        title = findViewById(R.id.h5_title);
        mWebView = findViewById(R.id.h5_web);
        // Back steps through the pages opened inside the WebView first, then closes the screen.
        ivBack.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps tapped links inside this WebView instead of handing them to
        // an outside browser, which is also what gives the back button a history to step through.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // An empty or missing page title leaves whatever text the header already shows.
                if (pageTitle != null && !pageTitle.equals("")) {
                    title.setText(pageTitle);
                }
            }
        });
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
