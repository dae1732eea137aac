/*
 * Signs the user in either by phone and password or through WeChat, and both paths require the
 * policy checkbox state in isSelect. Password login sends the account, password and an "android"
 * type. On a 200 reply it sets the JPush alias, stores token and logoUser in MMKV, and replaces
 * itself with MainActivity. WeChat login sends an auth request through the SDK; the returned code
 * arrives as a MessageEvent on the main thread, and toLogin exchanges it with the server, then
 * either finishes sign-in the same way or opens phone binding. The screen registers with EventBus
 * in onCreate and unregisters in onDestroy, so it receives codes only while it exists.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.LoginBean;
import com.garnevio.rongou.bean.MessageEvent;
import com.garnevio.rongou.bean.WeiXinLoginBean;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    //    登录
    private TextView loginBtn;
    //注册
    private TextView loginRegisterBtn;
    //    忘记密码
    private TextView loginForgetBtn;
    //    微信登录
    private ImageView weiXinLogin;
    //    手机号
    private EditText loginInputMobile;
    //    密码
    private EditText loginInputPwd;
    //    用户隐私政策与用户协议选着
    private ImageView selectImage;
    //    隐私政策与用户协议
    private TextView policyBtn;
    private TextView agreementBtn;

    /**
     * -1 means the policy box is unchecked and 1 means checked; both login paths proceed only on
     * 1.
     */
    private int isSelect = -1;


    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The handle is created with signature checking on and registered under the same app id
        // before any sendReq, as the SDK requires.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        // Registering here, before any WeChat request is sent, gives the returning MessageEvent a
        // receiver on this screen.
        EventBus.getDefault().register(this);
        initView();
        onClickView();


    }

    private void onClickView() {
//        隐私政策
        policyBtn.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, H5WebActivity.class);
            intent.putExtra("mUrl", "https://app.example/policy");
            startActivity(intent);
        });
//        用户协议
        agreementBtn.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, H5WebActivity.class);
            intent.putExtra("mUrl", "https://app.example/agreement");
            startActivity(intent);
        });

//隐私政策与用户协议选着
        selectImage.setOnClickListener(v -> {
            // Flips between the two states and swaps the icon with them, so the icon always
            // matches isSelect.
            if (isSelect == -1) {
                isSelect = 1;
                selectImage.setImageResource(R.drawable.login_status_icon);
            } else {
                isSelect = -1;
                selectImage.setImageResource(R.drawable.login_status_false_icon);
            }
        });
//        登录
        loginBtn.setOnClickListener(v -> {
            if (isSelect == 1) {
                String mobile = loginInputMobile.getText().toString();
                String pwd = loginInputPwd.getText().toString();
                // The checks compare exact text, so input made only of spaces is not caught here
                // and goes to the server.
                if (mobile.equals("")) {
                    new ToastUtil().showShortToastCenter(LoginActivity.this, "请输入手机号码");
                    return;
                }
                if (pwd.equals("")) {
                    new ToastUtil().showShortToastCenter(LoginActivity.this, "请输入密码");
                    return;
                }
                // The loading overlay is dismissed in both onNext and onError, so it clears
                // however the request ends.
                showLoading();

//                    开始登陆
                Map<String,Object> params = new HashMap<>();
                params.put("accont",mobile);
                params.put("pwd",pwd);
                params.put("type","android");
                RetrofitClient.getInstance().apiService().loginUser(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<LoginBean>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull LoginBean loginBean) {
                                dismissLoading();
                                int code = loginBean.getCode();
                                if (code == 200) {
                                    //设置别名
                                    JPushInterface.setAlias(LoginActivity.this, 1, loginBean.getResult().getId());

                                    String token = loginBean.getResult().getToken();
                                    // LaunchActivity checks "token" to skip login, and other
                                    // screens send it with their requests; "logoUser" keeps the
                                    // user id.
                                    MMKVUtil.getMmkv().encode("token", token);
                                    MMKVUtil.getMmkv().encode("logoUser", loginBean.getResult().getId());
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // A non-200 reply shows the server's message and leaves the
                                    // typed input in place.
                                    new ToastUtil().showShortToastCenter(LoginActivity.this, loginBean.getMessage());
                                }

                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                dismissLoading();
                                // Network or parse failures show the exception's toString, which
                                // is its class name followed by its message.
                                new ToastUtil().showShortToast(LoginActivity.this, e.toString());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                new ToastUtil().showShortToastCenter(LoginActivity.this, "请勾选隐私政策与用户协议");
            }

        });

//        注册
        loginRegisterBtn.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
        });
//        忘记密码
        loginForgetBtn.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
            startActivity(intent);
        });
//        微信登录
        weiXinLogin.setOnClickListener(v -> {

            if (isSelect == 1) {
                // The auth request is only sent when the WeChat app is installed; otherwise the
                // user gets a toast and nothing is sent.
                if (!iwxapi.isWXAppInstalled()) {
                    new ToastUtil().showShortToastCenter(LoginActivity.this, "请安装微信客户端");
                    return;
                }

                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo requests the user-profile scope; the state value is returned
                // with the auth response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // This screen stays open: the auth result comes back as a MessageEvent from
                // WXEntryActivity.
                iwxapi.sendReq(req);
            } else {
                new ToastUtil().showShortToastCenter(LoginActivity.this, "请勾选隐私政策与用户协议");
            }

        });
    }

    private void initView() {
//        登录
        loginBtn = findViewById(R.id.login_btn);
//        注册
        loginRegisterBtn = findViewById(R.id.login_register_btn);
//        忘记密码
        loginForgetBtn = findViewById(R.id.login_forget_btn);
//        微信登录
        weiXinLogin = findViewById(R.id.weiXin_login);
//        手机号密码
        loginInputMobile = findViewById(R.id.login_input_mobile);
        loginInputPwd = findViewById(R.id.login_input_pwd);
//隐私政策与用户协议
        selectImage = findViewById(R.id.select_register_login);
        policyBtn = findViewById(R.id.policy_btn);
        agreementBtn = findViewById(R.id.agreement_btn);

    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, so toLogin and its later UI changes
     * need no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(MessageEvent event) {
        Log.d("dsadasdsa", "onShowMessageEvent: ------" + event.getCode());
        toLogin(event.getCode());
    }

    private void toLogin(String code) {
        // The auth code is sent together with the fixed argument "2"; the reply decides between
        // binding and direct sign-in.
        RetrofitClient.getInstance().apiService().weiXinLogin(code, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeiXinLoginBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull WeiXinLoginBean weiXinLoginBean) {
                        // Any code other than 200, and any request error, leave the user on this
                        // screen with no message.
                        if (weiXinLoginBean.getCode() == 200) {
                            Log.d("weiXinLoginBean", "onNext: --------" + (weiXinLoginBean.getResult().getToken() != null));
                            // A 200 reply without a token opens BindingPhoneActivity with the
                            // whole bean as extra "binding", and this screen stays open. With a
                            // token, the alias, token and logoUser are stored and MainActivity
                            // replaces this screen.
                            if (weiXinLoginBean.getResult().getToken() == null) {
//                                跳转到绑定手机号页面
                                Intent intent = new Intent(LoginActivity.this, BindingPhoneActivity.class);
                                intent.putExtra("binding", weiXinLoginBean);
                                startActivity(intent);
                            } else {
                                JPushInterface.setAlias(LoginActivity.this, 1, weiXinLoginBean.getResult().getId());

                                // String.valueOf turns the token into text before it is stored
                                // under the same "token" key the password path uses.
                                String token = String.valueOf(weiXinLoginBean.getResult().getToken());
                                MMKVUtil.getMmkv().encode("token", token);
                                MMKVUtil.getMmkv().encode("logoUser", weiXinLoginBean.getResult().getId());
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }


                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in onCreate, so a destroyed screen receives no
        // more events.
        EventBus.getDefault().unregister(this);
    }
}
