/*
 * Lets a signed-in user cancel their account. An explanation page loads in a WebView; the user
 * must tick the select image and enter a code that getMessageCode asks the server to send. The
 * stored token, read once in onClickView, goes with both requests. A 200 reply to cancelMessage
 * removes the "token" and "logoUser" keys, deletes the push alias, closes the collected screens
 * and opens LoginActivity. A 60-second countdown hides the send button while it runs, and
 * onDestroy cancels it.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.MessageBean;
import com.garnevio.rongou.util.ActivityCollector;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CancellationActivity extends BaseActivity {

    private ImageView ivBack, selectImage;
    private WebView webView;
    private EditText inputMessage;
    private TextView sendBtn, cancelBtn, cancelDownTime;
    private CountDownTimer timer;

    /**
     * -1 means unticked and 1 means ticked; only the select-image listener changes it.
     */
    private int isSelect = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_cancellation);

        initView();

        onClickView();
    }

    private void onClickView() {
        // The token is read once, when the listeners are set, and the same value is captured by
        // both button handlers.
        String token = MMKVUtil.getMmkv().decodeString("token");
        ivBack.setOnClickListener(v -> finish());
        sendBtn.setOnClickListener(v -> {
            getMessageCode(token);
        });

        cancelBtn.setOnClickListener(v -> {
            // Cancellation is requested only while the box is ticked (isSelect == 1); otherwise a
            // toast asks the user to tick it.
            if (isSelect == 1) {
                cancelMessage(token);
            } else {
                new ToastUtil().showShortToastCenter(this, "请勾选我已阅读以上内容");
            }
        });

        selectImage.setOnClickListener(v -> {
            // Each tap flips the flag between -1 and 1 and swaps the image to match.
            if (isSelect == -1) {
                isSelect = 1;
                selectImage.setImageResource(R.drawable.login_status_icon);
            } else {
                isSelect = -1;
                selectImage.setImageResource(R.drawable.login_status_false_icon);
            }
        });
    }

    /**
     * The code field is sent as typed, with no empty check, alongside the captured token.
     */
    private void cancelMessage(String token) {
        showLoading();
        String verCode = inputMessage.getText().toString();
        RetrofitClient.getInstance().apiService().cancellation(token, verCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        dismissLoading();
                        if (baseBean.getCode() == 200) {
                            new ToastUtil().showShortToastCenter(CancellationActivity.this, "账号注销成功");
                            // Clears the values stored at sign-in and deletes the push alias under
                            // sequence 1, so nothing of the old session stays on the device before
                            // the login screen opens.
                            MMKVUtil.getMmkv().removeValueForKey("token");
                            MMKVUtil.getMmkv().removeValueForKey("logoUser");
                            JPushInterface.deleteAlias(CancellationActivity.this, 1);
                            ActivityCollector.finishAll();
                            Intent intent = new Intent(CancellationActivity.this, LoginActivity.class);
                            startActivity(intent);

                            finish();
                        } else {
                            new ToastUtil().showShortToastCenter(CancellationActivity.this, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // Unlike the other error handlers in these screens, this one shows the
                        // exception's toString in a toast.
                        new ToastUtil().showShortToast(CancellationActivity.this, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * No phone number is entered on this screen; the request carries only the token.
     */
    private void getMessageCode(String token) {
        showLoading();
        RetrofitClient.getInstance().apiService().sendCode(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull MessageBean messageBean) {
                        dismissLoading();
                        if (messageBean.getCode() == 200) {
                            new ToastUtil().showShortToastCenter(CancellationActivity.this, "发送成功");
                            // The send button is hidden and the countdown label shown until
                            // DownTimer's onFinish restores them.
                            sendBtn.setVisibility(View.GONE);
                            cancelDownTime.setVisibility(View.VISIBLE);
                            DownTimer();
                        } else {
                            new ToastUtil().showShortToastCenter(CancellationActivity.this, messageBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        ivBack = findViewById(R.id.cancel_iv_back);
        webView = findViewById(R.id.cancel_webView);
        inputMessage = findViewById(R.id.cancel_input_code);
        selectImage = findViewById(R.id.cancel_select_register_login);
        sendBtn = findViewById(R.id.cancel_send_message);
        cancelBtn = findViewById(R.id.cancel_btn);
        cancelDownTime = findViewById(R.id.cancel_down_time);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the explanation page. Setting a plain WebViewClient keeps link
        // navigation inside this WebView.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient());
        // Loads the fixed cancellation notice page.
        webView.loadUrl("https://shop.example/cancellation"); // 加载注销说明网页
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its callbacks from updating views after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    //发送消息60s倒计时
    public void DownTimer() {
        // Counts down 60000 ms in 1000 ms steps. Integer division truncates the remaining time, so
        // 59500 ms left shows as "59s".
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                cancelDownTime.setText((millisUntilFinished / 1000) + "s");
            }

            public void onFinish() {
                cancelDownTime.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
            }
        }.start();
    }
}
