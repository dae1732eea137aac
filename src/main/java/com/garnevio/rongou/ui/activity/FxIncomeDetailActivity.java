/*
 * Lists the order items behind one distribution income record. The caller passes the record id as
 * "fxId" and an amount as "mPrice". The amount is shown at once while the items are fetched with
 * the stored token and handed to IncomeDetailAdapter for the RecyclerView. The list starts empty
 * and is only filled when the server answers 200.
 */
package com.garnevio.rongou.ui.activity;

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
import com.garnevio.rongou.bean.FxIncomeDetailBean;
import com.garnevio.rongou.ui.adapter.IncomeDetailAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FxIncomeDetailActivity extends BaseActivity {
    private RecyclerView mRv;
    private ImageView ivBack;
    private IncomeDetailAdapter detailAdapter;
    private String mFxId;
    private TextView priceNum;
    private double mPriceNum;
    /**
     * Starts as an empty list and is replaced, not appended to, by each successful response.
     */
    private List<FxIncomeDetailBean.ResultDTO> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_fx_income_detail);
        Intent intent = getIntent();
        // mFxId is null when no "fxId" extra was passed.
        mFxId = intent.getStringExtra("fxId");
        mPriceNum = intent.getDoubleExtra("mPrice", 0);
        initView();
        // initView must come first, because initData writes to priceNum and detailAdapter, which
        // initView creates.
        initData();
        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(v->{
            finish();
        });
    }

    private void initData() {
        showLoading();
        // A double is concatenated after the currency sign, so 8 becomes "￥8.0".
        priceNum.setText("￥" + mPriceNum);
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().fxOrderItem(token, mFxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FxIncomeDetailBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FxIncomeDetailBean fxIncomeDetailBean) {
                        dismissLoading();
                        if (fxIncomeDetailBean.getCode() == 200){
                            mList = fxIncomeDetailBean.getResult();
                            // The adapter receives the same list object now held in mList; a
                            // non-200 code leaves the list as it was.
                            detailAdapter.setData(mList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // Request failures show the exception text as a toast after the loading
                        // indicator is hidden.
                        new ToastUtil().showShortToast(FxIncomeDetailActivity.this, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        ivBack = findViewById(R.id.income_ivBack);
        mRv = findViewById(R.id.income_detail_rv);
        priceNum = findViewById(R.id.price_num);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        detailAdapter = new IncomeDetailAdapter();
        // The adapter is attached before any data exists, so the list shows no rows until setData
        // runs.
        mRv.setAdapter(detailAdapter);
        detailAdapter.setContext(this);
    }
}
