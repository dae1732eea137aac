/*
 * Shows the tracking history for one shipment. The courier code, tracking number and courier name
 * arrive as intent extras, and the first two are posted along with the stored token. A 200 reply
 * fills in the tracking number and passes the event list to LogisticsAdapter. onCreate reads the
 * extras, builds the views, starts the request and then attaches clicks, so the adapter exists
 * before any reply arrives. The copy button puts the number shown on screen onto the clipboard.
 */
package com.garnevio.rongou.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.OrderExpressBean;
import com.garnevio.rongou.ui.adapter.LogisticsAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LogisticsActivity extends BaseActivity {


    //    返回
    private ImageView ivBack;

    //    物流
    private ImageView wuLiuIcon;
    private RecyclerView wuLiuRv;
    private TextView wuLiuNum;
//    公司名称
    private TextView name;

    //    复制
    private TextView copyBtn;

    //复制物流单号
    private String orderNumCopy;
    private String expressCom;
    //    物流
    private String sn;
    //    公司名称
    private String exName;
    private LogisticsAdapter logisticsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏深色字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_logistics);

        Intent intent = getIntent();
        // The extras are read before initView and initData, which use exName, expressCom and sn.
        expressCom = intent.getStringExtra("Com");
        sn = intent.getStringExtra("Sn");
        exName = intent.getStringExtra("exName");

        initView();
        initData();
        onClickView();
    }

    private void onClickView() {
//        返回
        ivBack.setOnClickListener(v -> {
            finish();
        });

//     复制物流单号
        copyBtn.setOnClickListener(v -> {

            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // orderNumCopy gets a value only from a 200 reply; the success toast shows whether or
            // not one has arrived.
            cmb.setText(orderNumCopy);
            new ToastUtil().showShortToastCenter(LogisticsActivity.this, "复制成功");


        });
    }

    private void initData() {
        // The overlay is cleared in both onNext and onError, so it closes on either outcome.
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");

        Map<String, Object> params = new HashMap<>();
        params.put("expressCom", expressCom);
        params.put("expressSn", sn);

        RetrofitClient.getInstance().apiService().orderExpress(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderExpressBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription goes into the disposables collection inherited from
                        // BaseActivity.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull OrderExpressBean orderExpressBean) {
                        dismissLoading();
                        int code = orderExpressBean.getCode();
                        // Any non-200 code only clears the overlay; the number and the list stay
                        // as initView left them.
                        if (code == 200) {
                            wuLiuNum.setText(orderExpressBean.getResult().getNu());
                            // Read back from the TextView, so the copied value is exactly the text
                            // that was displayed.
                            orderNumCopy = wuLiuNum.getText().toString();
                            // Needs logisticsAdapter to exist already, which holds because
                            // onCreate runs initView before initData.
                            logisticsAdapter.setData(orderExpressBean.getResult().getData());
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
//        返回
        ivBack = findViewById(R.id.wuLiu_iv_back);
//        物流
        wuLiuIcon = findViewById(R.id.wuLiu_icon);
        wuLiuRv = findViewById(R.id.wuLiu_list_Rv);
        wuLiuNum = findViewById(R.id.wuLiu_num);
//        复制
        copyBtn = findViewById(R.id.copy_btn);
//        公司名称
        name = findViewById(R.id.company_name);
//        盛放物流流转列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A vertical layout lists the tracking events top to bottom, in the order the adapter
        // holds them.
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        wuLiuRv.setLayoutManager(linearLayoutManager);
        logisticsAdapter = new LogisticsAdapter();
        wuLiuRv.setAdapter(logisticsAdapter);
        // The adapter gets this activity as its context before initData runs, so the context is
        // set before any reply can arrive.
        logisticsAdapter.setContext(this);
        // The courier name comes only from the "exName" extra; the reply does not change it.
        name.setText(exName);

    }
}
