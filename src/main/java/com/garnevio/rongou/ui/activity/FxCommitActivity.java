/*
 * Submits a distribution withdrawal: it shows the balance passed in by the caller, requests an SMS
 * code, and posts the amount and code with the stored token. onCreate reads the token once into a
 * field that both sendMessage and commitPrice reuse. A successful code request starts a 60-second
 * countdown that keeps the send button disabled; a successful withdrawal closes the screen, while
 * server errors and request failures are shown as toasts.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class FxCommitActivity extends BaseActivity {
    private CountDownTimer timer;
    private String token;
    private ImageView ivBack;
    private EditText inputPrice;
    private EditText inputCode;
    private TextView sendCode;
    private TextView commitBtn;
    private TextView fxBalance;
    private double priceNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_fx_commit);
        // Read before initData and the click handlers, so every request made from this screen
        // carries the same token.
        token = MMKVUtil.getMmkv().decodeString("token");
        initView();
        initData();
        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(v->{
            finish();
        });

        sendCode.setOnClickListener(v->{
            sendMessage();
        });

        commitBtn.setOnClickListener(v->{
            commitPrice();
        });
    }

    private void commitPrice() {
        String code = inputCode.getText().toString();
        String amount = inputPrice.getText().toString();
        // Amount is checked before code, so with both empty only the amount prompt is shown;
        // nothing is sent and no loading indicator appears.
        if (amount.equals("")){
            new ToastUtil().showShortToast(FxCommitActivity.this, "请输入提现金额");
            return;
        }
        if (code.equals("")){
            new ToastUtil().showShortToast(FxCommitActivity.this, "请输入验证码");
            return;
        }
        showLoading();
        Map<String, Object> map = new HashMap<>();
        // Both values go out as the raw strings typed by the user; the amount is not parsed or
        // compared with the balance here.
        map.put("amount", amount);
        map.put("code", code);
        RetrofitClient.getInstance().apiService().fxWithdrawal(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        dismissLoading();
                        if (baseBean.getCode() == 200){
                            // On success the screen closes without a message; FxProfitActivity
                            // reloads its figures in onRestart when it comes back to the front.
                            finish();
                        }else{
                            new ToastUtil().showShortToast(FxCommitActivity.this, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // e.toString() puts the exception class and its message into the toast
                        // text.
                        new ToastUtil().showShortToast(FxCommitActivity.this, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void sendMessage() {
        showLoading();
        RetrofitClient.getInstance().apiService().fxSendCode(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        dismissLoading();
                        if (baseBean.getCode() == 200){
                            new ToastUtil().showShortToast(FxCommitActivity.this, "验证码已发送");
                            DownTimer();
                        }else{
                            new ToastUtil().showShortToast(FxCommitActivity.this, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        new ToastUtil().showShortToast(FxCommitActivity.this, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initData() {
        // The balance comes from the "mPrice" extra set by FxProfitActivity; without it the
        // default 0 is used and the label ends in "0.0", because a double is concatenated.
        priceNum = getIntent().getDoubleExtra("mPrice", 0);
        fxBalance.setText("当前账户余额 "+ priceNum);
    }

    private void initView() {
        ivBack = findViewById(R.id.fx_iv_back);
        inputPrice = findViewById(R.id.input_commit_price);
        inputCode = findViewById(R.id.fx_input_code);
        sendCode = findViewById(R.id.fx_send_code);
        commitBtn = findViewById(R.id.commit_btn);
        fxBalance = findViewById(R.id.fx_balance);

        // TYPE_CLASS_NUMBER without the decimal flag asks the keyboard for whole numbers.
        inputPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void DownTimer(){
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long downTime) {
                // Disabling on every tick keeps the button off for the whole countdown; onFinish
                // re-enables it and puts the original label back.
                sendCode.setEnabled(false);
                // Integer division shows the whole seconds left, e.g. 45700 ms becomes "45s".
                sendCode.setText(downTime/1000 +"s");
            }

            @Override
            public void onFinish() {
                sendCode.setEnabled(true);
                sendCode.setText("获取验证码");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from touching sendCode after the screen is destroyed.
        if (timer != null) timer.cancel();
    }

}
