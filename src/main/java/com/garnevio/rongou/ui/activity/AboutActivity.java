/*
 * Shows an about screen: onCreate inflates the layout, writes the installed version name into a
 * text view and makes the back icon close the screen. The policy and agreement text views each
 * start H5WebActivity with a fixed web address under the extra key mUrl. The static
 * getAppVersionName asks the package manager for this package's own info and can be called with
 * any Context.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView aboutVersion,aboutPolicy,aboutAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the light status bar flag so the system draws dark status bar icons;
        // setSystemUiVisibility replaces any flags set before.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_about);
        ivBack = findViewById(R.id.about_iv_back);
        aboutVersion = findViewById(R.id.about_version);
        //获取包版本
        String appVersionName = getAppVersionName(AboutActivity.this);
        // If the version lookup failed, string concatenation makes this read "Version null".
        aboutVersion.setText("Version "+appVersionName);

        ivBack.setOnClickListener(view -> {
            finish();
        });

        aboutPolicy = findViewById(R.id.about_policy);

        aboutAgreement = findViewById(R.id.about_agreement);


        aboutPolicy.setOnClickListener(view -> {
            Intent intent = new Intent(this,H5WebActivity.class);
            String url = "https://b.shop.example/policy";
            intent.putExtra("mUrl",url);
            startActivity(intent);
        });

        aboutAgreement.setOnClickListener(view -> {
            Intent intent = new Intent(this,H5WebActivity.class);
            String url = "https://b.shop.example/agreement";
            intent.putExtra("mUrl",url);
            startActivity(intent);
        });

    }
    //获取app版本信息
    public static String getAppVersionName(Context context) {
        // Returns null when the lookup throws.
        String appVersionName = null;
        try {
            // Flags 0 requests no optional package data, since only versionName is read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return appVersionName;
    }


}
