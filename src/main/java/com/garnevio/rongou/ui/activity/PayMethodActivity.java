/*
 * Lets the user pay a pending order by Alipay or through a WeChat mini program, with a countdown
 * after which payment is refused. onCreate takes the order number, product name, remaining seconds
 * and price from the intent and registers the WeChat API. initView then starts the countdown and
 * onClickView binds the method rows and the pay button. payNum holds the chosen method and
 * orderExpired is set by the timer; the pay button reads both. Alipay fetches an order string from
 * the server, runs PayTask on a background thread and returns the result to the main thread
 * through mHandler, while WeChat opens the mini program with the order details in its path.
 */
package com.garnevio.rongou.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.PayCommitBean;
import com.garnevio.rongou.bean.ZhiFuBaoBean;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.garnevio.rongou.zhifubao.PayResult;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PayMethodActivity extends BaseActivity {

    private ImageView ivBack;
    private String orderId;
    private String proName;
    private TextView mPrice;
    private TextView mTimeDown;
    private RelativeLayout zhiFuBaoBtn;
    private RelativeLayout weiXinBtn;
    private ImageView zfbIcon;
    private ImageView wxIcon;
    /**
     * Chosen method: 1 means Alipay and 0 means WeChat. It starts at 0, so WeChat is used until
     * the Alipay row is tapped.
     */
    private int payNum = 0;
    private TextView payBtn;
    private CountDownTimer timer;
    /**
     * Remaining time in seconds from the "timer" extra. It defaults to 0 when the extra is
     * missing.
     */
    private int mTimeZ;
    private String priceNumZ;
    private IWXAPI iwxapi;
    /**
     * Set to 1 only by the countdown's onFinish and never reset, so once expired the screen stays
     * expired.
     */
    private int orderExpired = 0;//订单过期标识 0：有效 1：失效

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_pay_method);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order");
        proName = intent.getStringExtra("product");
        mTimeZ = intent.getIntExtra("timer", 0);
        priceNumZ = intent.getStringExtra("price");

        // The WeChat API is created and registered before any click handler exists, because
        // weiXinPayData sends through iwxapi.
        iwxapi = WXAPIFactory.createWXAPI(PayMethodActivity.this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        initView();
        initData();
        onClickView();
    }

    private void initData() {
        mPrice.setText(priceNumZ);
    }

    private void onClickView() {
        ivBack.setOnClickListener(view -> {
            finish();
        });

        zhiFuBaoBtn.setOnClickListener(view -> {
            zfbIcon.setImageResource(R.drawable.select_true_icon);
            wxIcon.setImageResource(R.drawable.select_false_icon);
            payNum = 1;
        });

        weiXinBtn.setOnClickListener(view -> {
            zfbIcon.setImageResource(R.drawable.select_false_icon);
            wxIcon.setImageResource(R.drawable.select_true_icon);
            payNum = 0;
        });

        payBtn.setOnClickListener(view -> {
            // Any payNum other than 1 goes to WeChat, so the default and an explicit WeChat tap
            // behave the same. Once expired, neither method runs and a timeout toast appears
            // instead.
            if (orderExpired == 0 && payNum == 1) {
                zhiFuBaoPayData();
            } else if (orderExpired == 0) {
                weiXinPayData();
            } else {
                new ToastUtil().showShortToastCenter(this, "订单已超时");
            }
        });
    }

    private void zhiFuBaoPayData() {
        // dismissLoading is called in both onNext and onError, so the loading indicator clears
        // whatever the server returns.
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        PayCommitBean payCommitBean = new PayCommitBean();
        payCommitBean.setOrderNums(orderId);
        // Equipment and pay type are both sent as 12. The bean is serialized by fastjson into a
        // UTF-8 JSON request body.
        payCommitBean.setEquipment(12);
        payCommitBean.setPayType(12);
        payCommitBean.setProductName(proName);
        String json = JSON.toJSONString(payCommitBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitClient.getInstance().apiService().payZhiFuBaoMethod(token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ZhiFuBaoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ZhiFuBaoBean response) {
                        dismissLoading();
                        // On code 200 the result string becomes the Alipay order info. Any other
                        // code ends quietly once the loading indicator is gone.
                        if (response.getCode() == 200) {
                            zhiFuBaoPay(response.getResult());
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
     * Built with the no-argument Handler constructor during field initialization on the main
     * thread. It is therefore bound to the main looper, so handleMessage may start activities and
     * show dialogs.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 is the only message sent here. zhiFuBaoPay posts it with the SDK's result
                // map as obj.
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //支付成功，跳转支付成功页面
                        Intent intent = new Intent(PayMethodActivity.this, PaySuccessActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showAlert(PayMethodActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void zhiFuBaoPay(final String payInfo) {
        // payV2 blocks until the Alipay flow returns, so it runs on a new thread. The second
        // argument, true, asks the SDK to show its own loading view.
        Runnable payRunnable = () -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(PayMethodActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(payInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void weiXinPayData() {
        String token = MMKVUtil.getMmkv().decodeString("token");
        Log.d("dasdsad", "weiXinPayData: ---" + orderId);
        Log.d("dasdsad", "weiXinPayData: ---" + mTimeZ);
        Log.d("dasdsad", "weiXinPayData: ---" + priceNumZ);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // The path carries the order number, the stored token, the remaining seconds and the price
        // as query parameters for the mini program's index page.
        req.path = "pages/index/index?type=1&order_num=" + orderId + "&token=" + token + "&time=" + mTimeZ + "&totalPrice=" + priceNumZ;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        // Opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 0正式版，1开发版，2体验版
        iwxapi.sendReq(req);
    }

    /**
     * Shows a message dialog with one confirm button. This overload passes no dismiss listener.
     */
    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton("确定", null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    private void initView() {
        ivBack = findViewById(R.id.order_ivBack);
        mPrice = findViewById(R.id.price_num);
        mTimeDown = findViewById(R.id.mTime);
        zhiFuBaoBtn = findViewById(R.id.zhiFuBao_btn);
        weiXinBtn = findViewById(R.id.weiXin_btn);
        zfbIcon = findViewById(R.id.zhiFuBao_select_icon);
        wxIcon = findViewById(R.id.weiXin_select_icon);
        payBtn = findViewById(R.id.pay_btn_view);

        // 倒计时
        DownTimer(mTimeZ);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick from writing into destroyed views and keeps onFinish
        // from running after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void DownTimer(int mTimeZ) {
        Log.d("dsadsd", "DownTimer: -------" + mTimeZ);
        // mTimeZ is in seconds and a tick arrives every second. With 0 seconds, CountDownTimer
        // finishes at once, so the order is marked expired immediately.
        timer = new CountDownTimer(mTimeZ * 1000, 1000) {  // 最大倒计时
            @Override
            public void onTick(long millisUntilFinished) {
                //毫秒转时分秒
                long ms = millisUntilFinished;
                // Splits the remaining milliseconds into units, each net of the larger ones. For
                // 3,725,000 ms: day 0, hour 1, minute 62−60=2, second 3725−3600−120=5, shown as
                // "1:2:5". Days are not displayed and fields are not zero-padded.
                long day = ms / (24 * 60 * 60 * 1000);
                long hour = (ms / (60 * 60 * 1000) - day * 24);
                long minute = ((ms / (60 * 1000)) - day * 24 * 60 - hour * 60);
                long second = (ms / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);
                mTimeDown.setText(hour + ":" + minute + ":" + second);
            }

            @Override
            public void onFinish() {
                orderExpired = 1;
            }

        }.start();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Whenever this screen returns from being stopped, for example after coming back from the
        // WeChat mini program, it replaces itself with the order list instead of staying on the
        // payment page.
        Intent intent = new Intent(this, MyOrderActivity.class);
        startActivity(intent);
        finish();
    }
}
