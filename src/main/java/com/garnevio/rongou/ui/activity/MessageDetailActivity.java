/*
 * Renders a message's HTML body in a WebView behind a back button that only closes the screen; no
 * request is made and no navigation history is kept.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;

/**
 * Shows one message. The "webData" extra is the message's HTML body, not a URL.
 */
public class MessageDetailActivity extends BaseActivity {
    private WebView mWebView;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_message_detail);
        // The body goes straight to loadDataWithBaseURL below, and with a null base URL it loads
        // as about:blank, so relative links and image paths inside it do not resolve.
        String html = getIntent().getStringExtra("webData");
        ivBack = findViewById(R.id.message_detail_iv_back);
        mWebView = findViewById(R.id.message_detail_web);
        ivBack.setOnClickListener(v -> finish());
        // A null body shows an empty page.
        mWebView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }
}
