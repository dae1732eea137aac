/*
 * Decides where the app starts. On first run it shows a consent dialog that cannot be cancelled
 * and has two tappable links; only after the user agrees does it store a flag, initialise JPush
 * and start a two-second timer. On later runs it starts the timer directly. When the timer ends,
 * an empty stored token leads to LoginActivity and any other value to MainActivity, and this
 * screen finishes either way.
 */
package com.garnevio.rongou.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.util.MMKVUtil;

public class LaunchActivity extends BaseActivity {
    private CountDownTimer timer;

    private int mAgree = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏深色字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_launch);
        // "coupon" is reset to "0" each time this screen is created, before the first-run check.
        MMKVUtil.getMmkv().encode("coupon", "0");
        initView();
    }

    private void initView() {
//        判断是否第一次进入

        if (MMKVUtil.getMmkv().decodeInt("launch", 0) == 1) {
//        如果不是
            DownTimer();

        } else {
//            如果是
            dialogWindow();

        }
    }

    @SuppressLint("WrongConstant")
    private void dialogWindow() {
        Dialog dialog = new Dialog(this);
        View inflate = View.inflate(this, R.layout.dialog_view, null);
        dialog.setContentView(inflate);
        dialog.show();
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons do.
        dialog.setCancelable(false);
        TextView dialogContent = dialog.findViewById(R.id.agreement_content);
        TextView agree_dialog_btn = dialog.findViewById(R.id.agree_dialog_btn);
        TextView cancel_dialog_btn = dialog.findViewById(R.id.cancel_dialog_btn);

        SpannableStringBuilder style = new SpannableStringBuilder();

//        设置文字
        style.append("你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击同意开始接受我们的服务。");

//        设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LaunchActivity.this, H5WebActivity.class);
                intent.putExtra("mUrl", "https://app.example/agreement");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#875DE8"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LaunchActivity.this, H5WebActivity.class);
                intent.putExtra("mUrl", "https://app.example/policy");
                startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#875DE8"));
                ds.setUnderlineText(false);
            }
        };
        // Offsets index the sentence above with exclusive ends: 4..10 covers "《服务协议》", which opens
        // the agreement page, and 11..17 covers "《隐私政策》", which opens the policy page.
        style.setSpan(clickableSpan, 4, 10, 0);
        style.setSpan(clickableSpan1, 11, 17, 0);
        // LinkMovementMethod forwards taps to the ClickableSpans; without it the two titles would
        // only be coloured.
        dialogContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialogContent.setText(style);

        agree_dialog_btn.setOnClickListener(v -> {
            MMKVUtil.getMmkv().encode("launch", 1);
            dialog.dismiss();

            // In this class JPush is initialised only after agreement, so a first run that
            // declines never starts it.
            JPushInterface.init(this);
            JPushInterface.setDebugMode(true);
            JPushInterface.setChannel(this, "channel_1");
            DownTimer();

        });

        cancel_dialog_btn.setOnClickListener(v -> {
            // Declining stores no flag, so the dialog appears again on the next launch.
            dialog.dismiss();
            finish();
        });
    }

    public void DownTimer() {
        // Runs for 2000 ms; onTick fires every 1000 ms but does nothing, so only onFinish has an
        // effect.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // With "" as the default, a token that was never stored also counts as logged out.
                if (MMKVUtil.getMmkv().decodeString("token", "").equals("")) {
                    Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling keeps onFinish from opening the next screen after this one is destroyed,
            // for example when the user backs out during the two seconds.
            timer.cancel();
        }
    }
}
