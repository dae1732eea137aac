/*
 * Reads two password fields, refuses to send while either is empty, then posts both with the
 * stored token and closes on code 200. onCreate runs initView, which binds the views, and then
 * onClickView, which sets listeners on those bound fields. Any failure keeps the screen open, so
 * the user can correct the input and tap again.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.ChangePwdBean;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the signed-in user's password: the old one and the new one go to changePwd with the
 * token. The new password is sent as "pwd", the key ForgetActivity uses.
 */
public class ChangePwdActivity extends BaseActivity {
    private ImageView ivBack;
    private EditText inputOldPwd;
    private EditText inputNewPwd;
    private TextView changeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asks for dark status-bar icons, for a light screen background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // initView must run before onClickView, which sets listeners on the fields initView fills;
        // in the reverse order those fields would still be null.
        initView();
        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> finish());

        changeBtn.setOnClickListener(v -> {
            String oldPwd = inputOldPwd.getText().toString();
            String newPwd = inputNewPwd.getText().toString();
            // Only exactly empty text is rejected; a string of spaces passes and is sent as typed.
            if (oldPwd.equals("")) {
                new ToastUtil().showShortToastCenter(ChangePwdActivity.this, "请输入原密码");
                return;
            }
            if (newPwd.equals("")) {
                new ToastUtil().showShortToastCenter(ChangePwdActivity.this, "请输入新密码");
                return;
            }

            // The loading view appears only after both checks pass, so an early return leaves
            // nothing to dismiss.
            showLoading();
            String token = MMKVUtil.getMmkv().decodeString("token");
            Map<String, Object> map = new HashMap<>();
            map.put("oldPwd", oldPwd);
            map.put("pwd", newPwd);
            RetrofitClient.getInstance().apiService().changePwd(token, map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ChangePwdBean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull ChangePwdBean changePwdBean) {
                            dismissLoading();
                            // Only code 200 closes the screen; any other code shows the server
                            // message and keeps both typed passwords for a retry.
                            if (changePwdBean.getCode() == 200) {
                                new ToastUtil().showShortToastCenter(ChangePwdActivity.this, "修改成功");
                                finish();
                            } else {
                                new ToastUtil().showShortToastCenter(ChangePwdActivity.this, changePwdBean.getMessage());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // A network error hides the loading view without a toast, and the
                            // screen stays open.
                            dismissLoading();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });
    }

    private void initView() {
        ivBack = findViewById(R.id.change_pwd_iv_back);
        inputOldPwd = findViewById(R.id.change_pwd_input_old);
        inputNewPwd = findViewById(R.id.change_pwd_input_new);
        changeBtn = findViewById(R.id.change_pwd_btn);
    }
}
