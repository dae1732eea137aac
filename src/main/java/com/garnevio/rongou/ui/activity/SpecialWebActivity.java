/*
 * Loads the page named by the "sUrl" extra into a WebView with JavaScript enabled. It exposes this
 * activity to the page as the "android" object, so page script can open native brand or product
 * screens. A loading view stays up until the page reports progress 100.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.WebSpecialBean;

public class SpecialWebActivity extends BaseActivity {
    private WebView mWebView;
    private ImageView ivBack;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_special_web);
        url = getIntent().getStringExtra("sUrl");
        ivBack  = findViewById(R.id.special_ivBack);
        mWebView = findViewById(R.id.special_web);
        ivBack.setOnClickListener(v -> finish());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes link taps load inside this WebView instead of
        // leaving for another app.
        mWebView.setWebViewClient(new WebViewClient());
        showLoading();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100){
                    dismissLoading();
                }
            }
        });
        // Registered before loadUrl so scripts on the first loaded page can already call
        // android.intoGoodsDetail.
        mWebView.addJavascriptInterface(this , "android");
        mWebView.loadUrl(url);
    }
    /**
     * Called from page script with a JSON string that fastjson maps onto WebSpecialBean by its
     * type and id properties. Type 1 opens the brand screen with the id as "brandId", and any
     * other type opens commodity detail with it as "baseId". For example, {"type":1,"id":...} goes
     * to the brand screen. Android invokes interface methods on a WebView thread, not the main
     * thread.
     */
    @JavascriptInterface
    public void intoGoodsDetail(String jStr){
        WebSpecialBean webSpecialBean = JSONObject.parseObject(jStr, WebSpecialBean.class);
        if (webSpecialBean.getType()==1){
            Intent intent = new Intent(SpecialWebActivity.this, BrandSecondActivity.class);
            intent.putExtra("brandId",webSpecialBean.getId());
            startActivity(intent);
        }else {
            Intent intent = new Intent(SpecialWebActivity.this, CommodityDetailActivity.class);
            intent.putExtra("baseId",webSpecialBean.getId());
            startActivity(intent);
        }
    }
}
