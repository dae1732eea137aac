/*
 * Registers a new account by phone number, password and SMS code. onCreate only finds views and
 * binds listeners; nothing is requested until the user acts. Sending a code calls sendMessage and,
 * on success, swaps the send button for a 60-second countdown that restores the button when done.
 * Registering needs the consent flag isSelect to be 1. It then checks mobile, password and code
 * for emptiness, posts them to registerUser and closes the screen on success.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.MessageBean;
import com.garnevio.rongou.bean.RegisterBean;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

    private ImageView registerIvBack;
    private EditText inputMobile;
    private EditText inputPwd;
    private EditText inputCode;
    private TextView sendMessage;
    private TextView registerBtn;
    private TextView downTime;
    private CountDownTimer timer;
    private ImageView selectImage;
    /**
     * Consent state: -1 means unchecked and 1 means checked. The checkbox listener flips between
     * exactly these two values, and the state starts unchecked.
     */
    private int isSelect = -1;
    private TextView registerPolicy;
    private TextView registerAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        onClickView();
    }

    private void onClickView() {
        registerIvBack.setOnClickListener(view -> {
            finish();
        });
        sendMessage.setOnClickListener(view -> {

            String mobile = inputMobile.getText().toString();

            // Only an empty field is rejected here. Any check of the number's format is left to
            // the server.
            if (mobile.equals("")) {
                new ToastUtil().showShortToast(RegisterActivity.this, "请输入手机号码");
                return;
            }

            // Every outcome after this point calls dismissLoading, in both onNext branches and in
            // onError.
            showLoading();

            Map<String, Object> messageData = new HashMap<>();
            messageData.put("phone", mobile);
            messageData.put("type", "0");
            RetrofitClient.getInstance().apiService().sendMessage(messageData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MessageBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(MessageBean response) {
                            if (response.getCode() == 200) {
                                new ToastUtil().showShortToast(RegisterActivity.this, "发送成功");
                                // The send button stays hidden while the countdown shows, so no
                                // second code request can be made until onFinish restores it.
                                sendMessage.setVisibility(View.GONE);
                                downTime.setVisibility(View.VISIBLE);
                                // 点击一次开始计时60s
                                DownTimer();
                            } else {
                                // A non-200 response shows the server's message text. A network
                                // error only clears the loading indicator.
                                new ToastUtil().showShortToast(RegisterActivity.this, response.getMessage());
                            }
                            dismissLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });

        registerBtn.setOnClickListener(view -> {

            // The field checks run only after consent. The first empty field among mobile,
            // password and code gets its toast and stops the flow. For example, with both password
            // and code empty, only the password is reported.
            if (isSelect == 1) {
                String mobile = inputMobile.getText().toString();
                String pwd = inputPwd.getText().toString();
                String code = inputCode.getText().toString();

                if (mobile.equals("")) {
                    new ToastUtil().showShortToast(RegisterActivity.this, "请输入手机号码");
                    return;
                }

                if (pwd.equals("")) {
                    new ToastUtil().showShortToast(RegisterActivity.this, "请输入密码");
                    return;
                }

                if (code.equals("")) {
                    new ToastUtil().showShortToast(RegisterActivity.this, "请输入短信验证码");
                    return;
                }

                showLoading();

                // 注册操作
                Map<String, Object> registerData = new HashMap<>();
                // Values are sent exactly as typed, with no trimming, so leading or trailing
                // spaces reach the server.
                registerData.put("code", code);
                registerData.put("phone", mobile);
                registerData.put("pwd", pwd);

                RetrofitClient.getInstance().apiService().registerUser(registerData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RegisterBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(RegisterBean response) {

                                if (response.getCode() == 200) {
                                    new ToastUtil().showShortToast(RegisterActivity.this, "注册成功");
                                    // On success the screen closes and returns to whatever started
                                    // it. No token is stored here, so the new account is not
                                    // signed in by this screen.
                                    finish();
                                } else {
                                    new ToastUtil().showShortToast(RegisterActivity.this, response.getMessage());
                                }
                                dismissLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissLoading();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                new ToastUtil().showShortToastCenter(RegisterActivity.this, "请勾选隐私政策与用户协议");
            }

        });

        selectImage.setOnClickListener(view -> {
            if (isSelect == -1) {
                isSelect = 1;
                selectImage.setImageResource(R.drawable.login_status_icon);
            } else {
                isSelect = -1;
                selectImage.setImageResource(R.drawable.login_status_false_icon);
            }
        });

        registerPolicy.setOnClickListener(view->{
            // 隐私政策
            Intent startIntent = new Intent(RegisterActivity.this, H5WebActivity.class);
            // These are the same H5WebActivity pages as on the settings screen, chosen by the
            // "mUrl" extra.
            startIntent.putExtra("mUrl", "https://web.example/policy");
            startActivity(startIntent);
        });

        registerAgreement.setOnClickListener(view->{
            Intent startIntent = new Intent(RegisterActivity.this, H5WebActivity.class);
            startIntent.putExtra("mUrl", "https://web.example/agreement");
            startActivity(startIntent);
        });
    }

    private void initView() {
        registerIvBack = findViewById(R.id.register_ivBack);
        inputMobile = findViewById(R.id.register_input_mobile);
        inputPwd = findViewById(R.id.register_input_pwd);
        inputCode = findViewById(R.id.register_input_message_code);
        sendMessage = findViewById(R.id.register_send_message);
        registerBtn = findViewById(R.id.register_btn);
        downTime = findViewById(R.id.register_down_time);
        selectImage = findViewById(R.id.select_register_image);
        registerPolicy = findViewById(R.id.register_policy_btn);
        registerAgreement = findViewById(R.id.register_agreement_btn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void DownTimer() {
        // Runs for 60,000 ms with a tick every second. Integer division shows whole seconds, so
        // 45,300 ms left displays "45s".
        timer = new CountDownTimer(60000, 1000) {  // 最大倒计时
            @Override
            public void onTick(long millisUntilFinished) {
                downTime.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Swaps the views back so the user can request another code.
                downTime.setVisibility(View.GONE);
                sendMessage.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
    }

}
