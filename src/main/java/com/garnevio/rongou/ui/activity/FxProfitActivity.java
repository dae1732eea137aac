/*
 * Shows the distribution earnings page: three money figures from the fxData endpoint above a
 * tabbed pager of new users, income details and withdrawal details. The current brokerage amount
 * from the response is kept in priceNum and passed as "mPrice" when the withdrawal button opens
 * FxCommitActivity. initData runs in onCreate and again in onRestart, so the figures and priceNum
 * are refreshed whenever the screen comes back to the front, for example after a withdrawal.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.FxDetailBean;
import com.garnevio.rongou.ui.fragment.FxIncomeFragment;
import com.garnevio.rongou.ui.fragment.FxUserFragment;
import com.garnevio.rongou.ui.fxtab.FxDetailedFragment;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FxProfitActivity extends BaseActivity {
    private ImageView ivBack;
    private  TabLayout mLayout;
    private ViewPager mViewPager;
    private List<String> mTitleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView brokerageTotal;
    private TextView fxCommitNum;
    private TextView fxIncome;
    private LinearLayout fxIncomeBtn;
    /**
     * Stays 0.0 until the first 200 response arrives, so opening the withdrawal screen earlier
     * passes a zero balance.
     */
    private double priceNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx_profit);
        initView();
        initTab();
        initData();
        onClickView();
    }

    private void initTab() {
        // Titles and fragments are paired by index, so both lists must keep the same length and
        // order: getCount uses fragmentList while getPageTitle indexes mTitleList, and a shorter
        // title list would throw IndexOutOfBoundsException.
        mTitleList.add("新用户");
        mTitleList.add("收益明细");
        mTitleList.add("提现明细");

        fragmentList.add(new FxUserFragment());
        fragmentList.add(new FxIncomeFragment());
        fragmentList.add(new FxDetailedFragment());

        for (int i = 0; i < mTitleList.size(); i++) {
            mLayout.addTab(mLayout.newTab().setText(mTitleList.get(i)));
        }

        // The adapter returns the fragment instances held in fragmentList instead of creating new
        // ones in getItem.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleList.get(position);
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager links tab taps and page swipes, and takes the tab titles from
        // getPageTitle.
        mLayout.setupWithViewPager(mViewPager);
        mLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    private void onClickView() {
        ivBack.setOnClickListener(v->{
            finish();
        });
        fxIncomeBtn.setOnClickListener(v->{
            Intent intent = new Intent(FxProfitActivity.this, FxCommitActivity.class);
            // The value passed is whatever the last successful fxData response set; it is not
            // fetched again on tap.
            intent.putExtra("mPrice", priceNum);
            startActivity(intent);
        });
    }

    private void initData() {
        // Each call, including those from onRestart, shows the loading indicator again until the
        // response or an error arrives.
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().fxData(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FxDetailBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FxDetailBean fxDetailBean) {
                        dismissLoading();
                        if (fxDetailBean.getCode() == 200){
                            // brokerageTotal shows the total brokerage, fxCommitNum the current amount
                            // and fxIncome the future amount.
                            brokerageTotal.setText("" + fxDetailBean.getResult().getBrokerageTotalMoney());
                            fxCommitNum.setText("" + fxDetailBean.getResult().getBrokerageNowMoney());
                            fxIncome.setText(""+ fxDetailBean.getResult().getBrokerageFutureMoney());
                            // priceNum takes the same now-money value shown in fxCommitNum,
                            // keeping the label and the amount handed to the withdrawal screen in
                            // step.
                            priceNum = fxDetailBean.getResult().getBrokerageNowMoney();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        new ToastUtil().showShortToast(FxProfitActivity.this, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        ivBack = findViewById(R.id.fen_xiao_iv_back);
        brokerageTotal = findViewById(R.id.fx_user_num);
        fxCommitNum = findViewById(R.id.fx_commit_num);
        fxIncome = findViewById(R.id.fx_income_num);
        mLayout = findViewById(R.id.fx_tab_layout);
        mViewPager = findViewById(R.id.fx_view_pager);
        fxIncomeBtn = findViewById(R.id.fx_income_btn);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading here updates the figures after returning from another screen; the tabs and
        // fragments from initTab are not rebuilt.
        initData();
    }
}
