/*
 * Resets the account password using a phone number, a new password and an SMS code. The send
 * control posts the phone number to sendMessage and, on success, hides itself behind a 60-second
 * countdown label that DownTimer drives until it swaps the two back. The submit button checks all
 * three fields, posts them to forgetPwd and closes the screen when the server answers 200. Both
 * requests run on an IO thread and report on the main thread, where the loading indicator is
 * dismissed before any result is handled.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.ForgetBean;
import com.garnevio.rongou.bean.MessageBean;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends BaseActivity {
    private ImageView fgIvBack;
    private EditText forgetInputMobile;
    private EditText forgetInputPwd;
    private EditText forgetInputCode;
    private TextView forgetSendMessage;
    private TextView forgetBtn;
    private TextView downTime;
    /**
     * Holds the running countdown so onDestroy can cancel it; stays null until the first
     * successful code request.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();
        onClickView();
    }

    private void onClickView() {
        fgIvBack.setOnClickListener(v->{finish();});
        forgetSendMessage.setOnClickListener(v->{
            String phone = forgetInputMobile.getText().toString();
            // An empty phone number stops here with a toast, before the loading indicator is
            // shown, so no request goes out.
            if (phone.equals("")){
                new ToastUtil().showShortToastCenter(ForgetActivity.this,"请输入手机号码");
                return;
            }
            showLoading();
            Map<String, Object> map = new HashMap<>();
            map.put("phone", phone);
            map.put("type", "1");
            RetrofitClient.getInstance().apiService().sendMessage(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MessageBean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull MessageBean messageBean) {
                            // Loading is dismissed before the code check so both the success and
                            // the failure branch leave it hidden.
                            dismissLoading();
                            if (messageBean.getCode() == 200){
                                new ToastUtil().showShortToastCenter(ForgetActivity.this,"发送成功");
                                downTime.setVisibility(View.VISIBLE);
                                // Hiding the send control while the countdown label is visible
                                // keeps it from being tapped again until the timer's onFinish
                                // restores it, so a second countdown cannot start over a running
                                // one.
                                forgetSendMessage.setVisibility(View.GONE);
                                DownTimer();
                            }else {
                                new ToastUtil().showShortToastCenter(ForgetActivity.this, messageBean.getMessage());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // A failed request only hides the loading indicator; the send control
                            // stays visible so the user can try again.
                            dismissLoading();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });

        forgetBtn.setOnClickListener(v->{
            String mobile = forgetInputMobile.getText().toString();
            String mPwd = forgetInputPwd.getText().toString();
            String message = forgetInputCode.getText().toString();

            // Fields are checked in the order phone, password, code, and only the first empty one
            // is reported; no length or format checks are made.
            if (mobile.equals("")) {
                new ToastUtil().showShortToastCenter(ForgetActivity.this,"请输入手机号码");
                return;
            }

            if (mPwd.equals("")) {
                new ToastUtil().showShortToastCenter(ForgetActivity.this,"请输入密码");
                return;
            }
            if (message.equals("")) {
                new ToastUtil().showShortToastCenter(ForgetActivity.this,"请输入短信验证码");
                return;
            }

            showLoading();
            Map<String, Object> map = new HashMap<>();
            map.put("code", message);
            map.put("phone", mobile);
            map.put("pwd", mPwd);
            RetrofitClient.getInstance().apiService().forgetPwd(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ForgetBean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull ForgetBean forgetBean) {
                            dismissLoading();
                            if (forgetBean.getCode() == 200){
                                new ToastUtil().showShortToastCenter(ForgetActivity.this, "修改成功");
                                // The screen closes only after the server confirms with 200; any
                                // other code keeps the form filled and shows the server's message.
                                finish();
                            }else{
                                new ToastUtil().showShortToastCenter(ForgetActivity.this, forgetBean.getMessage());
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
        });
    }

    private void initView() {
        fgIvBack = findViewById(R.id.fg_ivBack);
        forgetInputMobile = findViewById(R.id.forget_input_mobile);
        forgetInputPwd = findViewById(R.id.forget_input_pwd);
        forgetInputCode = findViewById(R.id.forget_input_code);
        forgetSendMessage = findViewById(R.id.forget_send_message);
        forgetBtn = findViewById(R.id.forget_btn);
        downTime = findViewById(R.id.forget_down_time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // this screen's views after it is destroyed.
        if (timer != null) timer.cancel();
    }

    public void DownTimer(){
        // Counts down 60000 ms in 1000 ms steps; onTick shows the whole seconds left by integer
        // division, e.g. 59400 ms becomes "59s".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long downTime) {
                // The parameter downTime shadows the TextView field of the same name, so the field
                // has to be reached through ForgetActivity.this here.
                ForgetActivity.this.downTime.setText(downTime/1000 + "s");
            }

            @Override
            public void onFinish() {
                // No parameter shadows the field in onFinish, so downTime here is the label, which
                // is hidden as the send control comes back.
                downTime.setVisibility(View.GONE);
                forgetSendMessage.setVisibility(View.VISIBLE);
            }
        }.start();
    }
}
