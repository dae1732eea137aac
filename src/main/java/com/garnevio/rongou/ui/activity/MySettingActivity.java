/*
 * Shows an account summary supplied by the caller, links to other account screens, and performs
 * logout. onCreate reads the "name", "avatar" and "num" extras before initView and initData,
 * because initData renders those values into the views that initView finds. Every row listener
 * only starts another activity, except logout. Logout clears the stored token, removes the push
 * alias, finishes the activities tracked by ActivityCollector and opens the login screen.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.util.ActivityCollector;
import com.garnevio.rongou.util.MMKVUtil;

public class MySettingActivity extends BaseActivity {

    private ImageView setIvBack;
    private LinearLayout myChangePwdBtn;
    private LinearLayout userPolicy;
    private LinearLayout userAgreement;
    private LinearLayout aboutBtn;
    private ImageView userImage;
    private TextView userName1;
    private TextView userNum1;
    private TextView logoutBtn;
    private TextView settingVersion;
    private TextView settingCache;
    private String avatarUrl;
    private String name;
    private String userNum;
    private LinearLayout cancellationBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_my_setting);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        avatarUrl = intent.getStringExtra("avatar");
        userNum = intent.getStringExtra("num");
        initView();
        initData();
        onClickView();
    }

    private void initData() {
        // getAppVersionName returns null if the package lookup throws. In that case the version
        // label ends up empty.
        settingVersion.setText(getAppVersionName(this));
        // When avatarUrl is null, for example when the caller sent no "avatar" extra, Glide shows
        // user_image_icon through fallback. A loaded image is cropped to a circle.
        Glide.with(this).load(avatarUrl).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .fallback(R.drawable.user_image_icon)
                .into(userImage);
        // A missing "name" extra shows the "nickname not set" placeholder instead of an empty
        // label.
        if (name==null){
            userName1.setText("未设置昵称");
        }else {
            userName1.setText(name);
        }
        // The account number from the "num" extra is shown after the account label prefix.
        userNum1.setText("账号:"+userNum);
    }

    private void onClickView() {
        setIvBack.setOnClickListener(view -> {
            finish();
        });
        myChangePwdBtn.setOnClickListener(view -> {
            //跳转修改密码页面
            startActivity(new Intent(MySettingActivity.this, ChangePwdActivity.class));
        });
        userPolicy.setOnClickListener(view -> {
            // 隐私政策
            Intent startIntent = new Intent(MySettingActivity.this, H5WebActivity.class);
            // The policy and agreement rows both open H5WebActivity. They differ only in the page
            // address passed as the "mUrl" extra.
            startIntent.putExtra("mUrl", "https://web.example/policy");
            startActivity(startIntent);
        });
        userAgreement.setOnClickListener(view -> {
            // 用户协议
            Intent startIntent = new Intent(MySettingActivity.this, H5WebActivity.class);
            startIntent.putExtra("mUrl", "https://web.example/agreement");
            startActivity(startIntent);
        });
        aboutBtn.setOnClickListener(view -> {
            //跳转关于页面
            startActivity(new Intent(MySettingActivity.this, AboutActivity.class));
        });
        cancellationBtn.setOnClickListener(view -> {
            // 跳转注销用户界面
            startActivity(new Intent(MySettingActivity.this, CancellationActivity.class));
        });
        logoutBtn.setOnClickListener(view -> {
            //退出登录操作
            MMKVUtil.getMmkv().removeValueForKey("token");
            // JPush's deleteAlias takes a sequence number, here 1, which it uses to tag the result
            // of this request.
            JPushInterface.deleteAlias(this, 1);
            // The collected activities are closed before the login screen is started, so the new
            // login screen is not among them. finish() then ends this screen explicitly.
            ActivityCollector.finishAll();
            Intent intent = new Intent(MySettingActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        });
    }

    private void initView() {
        setIvBack = findViewById(R.id.setting_ivBack);
        myChangePwdBtn = findViewById(R.id.my_change_pwd_btn);
        userPolicy = findViewById(R.id.user_policy);
        userAgreement = findViewById(R.id.user_agreement);
        aboutBtn = findViewById(R.id.about_view_btn);
        userImage = findViewById(R.id.user_avatar_1);
        userName1 = findViewById(R.id.user_name_1);
        userNum1 = findViewById(R.id.user_num_1);
        logoutBtn = findViewById(R.id.logout_btn);
        settingVersion = findViewById(R.id.setting_version);
        settingCache = findViewById(R.id.setting_cache);
        cancellationBtn = findViewById(R.id.about_cancellation_btn);
    }

    /**
     * Reads versionName of this app's own package through PackageManager with flags 0. Any
     * exception is logged under "VersionInfo" and null is returned.
     */
    public static String getAppVersionName(Context context) {
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }
}
