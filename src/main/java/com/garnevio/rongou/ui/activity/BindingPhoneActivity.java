/*
 * Collects a phone number and a verification code for the account carried in the "binding" extra,
 * then submits them to the server. sendMessageCode asks the server to send a code to the typed
 * number; on a 200 reply it hides the send button and starts a 120-second countdown through
 * DownTimer. bindingPhone then posts that account's unique id, avatar and nickname together with
 * the phone and code. The steps share weiXinLoginBean, read in onCreate, the view fields filled by
 * initView, and the timer that onDestroy cancels.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.BindingPhoneBean;
import com.garnevio.rongou.bean.MessageBean;
import com.garnevio.rongou.bean.WeiXinLoginBean;
import com.garnevio.rongou.util.ActivityCollector;
import com.garnevio.rongou.util.FastClickUtils;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone number to the account in the "binding" extra. A 200 reply signs the account in as
 * LoginActivity does, closes the screens under it and opens MainActivity.
 */
public class BindingPhoneActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText inputPhone, inputCode;
    private TextView sendMessage, commitNum, downTime;
    /**
     * Null until the first successful code request; kept in a field so onDestroy can cancel a
     * countdown that is still running.
     */
    private CountDownTimer timer;

    /**
     * bindingPhone reads getResult() from this bean for the account fields, so the extra must be
     * present before the submit button is tapped.
     */
    private WeiXinLoginBean weiXinLoginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_binding_phone);

        // The cast requires the sender to have put a serializable WeiXinLoginBean under "binding".
        weiXinLoginBean = (WeiXinLoginBean) getIntent().getSerializableExtra("binding");

        // initView must run before onClickView, because the listeners are attached to the view
        // fields that initView assigns.
        initView();
        onClickView();


    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> finish());

        // A code is requested only when FastClickUtils.isClickAllowed() returns true for this tap.
        sendMessage.setOnClickListener(v -> {
            if (FastClickUtils.isClickAllowed()) {
                sendMessageCode();
            }
        });
        commitNum.setOnClickListener(v -> {
            bindingPhone();
        });
    }

    /**
     * Only an empty code field stops the request; the phone field is sent as typed. The same
     * loading indicator is dismissed in both onNext and onError.
     */
    private void bindingPhone() {
        String phone = inputPhone.getText().toString(), code = inputCode.getText().toString();
        // Only the exact empty string is rejected, so a code made of spaces is still submitted.
        if (code.equals("")) {
            new ToastUtil().showShortToastCenter(BindingPhoneActivity.this, "请输入验证码");
            return;
        }
        Log.d("dsadd", "onNext: --------" + weiXinLoginBean.getResult().getNickName());
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("accountUnique", weiXinLoginBean.getResult().getAccountUnique());
        map.put("avatar", weiXinLoginBean.getResult().getAvatar());
        map.put("nickName", weiXinLoginBean.getResult().getNickName());
        map.put("phone", phone);
        // Carries the same "type" value that sendMessageCode sends when requesting the code.
        map.put("type", "2");
        map.put("verCode", code);
        // The network call runs on the io scheduler, and the result is delivered on the main
        // thread so the callbacks can touch views and start activities.
        RetrofitClient.getInstance().apiService().bindingPhone(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BindingPhoneBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BindingPhoneBean bindingPhoneBean) {
                        Log.d("dsadd", "onNext: --------" + bindingPhoneBean.getCode());
                        dismissLoading();
                        // Only code 200 counts as success; any other code shows the server's
                        // message and leaves the screen open.
                        if (bindingPhoneBean.getCode() == 200) {
                            // Registers the returned user id as the push alias under sequence 1,
                            // the same sequence CancellationActivity passes to deleteAlias.
                            JPushInterface.setAlias(BindingPhoneActivity.this, 1, bindingPhoneBean.getResult().getId());
                            // These two keys are read back elsewhere: "token" by requests such as
                            // those in BrandSecondActivity and CancellationActivity, and both keys
                            // are removed on account cancellation.
                            MMKVUtil.getMmkv().encode("token", bindingPhoneBean.getResult().getToken());
                            MMKVUtil.getMmkv().encode("logoUser", bindingPhoneBean.getResult().getId());
                            // The collected screens are closed first; MainActivity is then started
                            // and this activity finishes itself.
                            ActivityCollector.finishAll();
                            Intent intent = new Intent(BindingPhoneActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            new ToastUtil().showShortToastCenter(BindingPhoneActivity.this, bindingPhoneBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * An empty phone field stops the request with a toast. Otherwise the typed number is posted,
     * and a 200 reply swaps the send button for the countdown label.
     */
    private void sendMessageCode() {
        String phone = inputPhone.getText().toString();
        if (phone.equals("")) {
            new ToastUtil().showShortToastCenter(BindingPhoneActivity.this, "请输入手机号码");
            return;
        }
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "2");
        RetrofitClient.getInstance().apiService().sendMessage(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MessageBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull MessageBean messageBean) {
                        dismissLoading();
                        if (messageBean.getCode() == 200) {
                            new ToastUtil().showShortToastCenter(BindingPhoneActivity.this, "发送成功");
                            // The label and the button swap places while the countdown runs;
                            // DownTimer's onFinish swaps them back.
                            downTime.setVisibility(View.VISIBLE);
                            sendMessage.setVisibility(View.GONE);
                            DownTimer();
                        } else {
                            new ToastUtil().showShortToastCenter(BindingPhoneActivity.this, messageBean.getMessage());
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
        ivBack = findViewById(R.id.binding_ivBack);

        inputPhone = findViewById(R.id.binding_input_mobile);
        inputCode = findViewById(R.id.binding_input_code);

        sendMessage = findViewById(R.id.binding_send_message);
        commitNum = findViewById(R.id.binding_btn);
        downTime = findViewById(R.id.binding_down_time);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from updating views after the activity is
        // destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    //发送消息120s倒计时
    public void DownTimer() {
        // Counts down 120000 ms in 1000 ms steps. Integer division truncates the remaining time,
        // so 119400 ms left shows as "119s".
        timer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                downTime.setText((millisUntilFinished / 1000) + "s");
            }

            public void onFinish() {
                downTime.setVisibility(View.GONE);
                sendMessage.setVisibility(View.VISIBLE);
            }
        }.start();
    }
}
