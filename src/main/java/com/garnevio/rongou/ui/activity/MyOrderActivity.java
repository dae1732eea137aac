/*
 * Shows the user's orders in five tabs, all orders plus four status groups, and each tab label
 * carries a count fetched from the server. onCreate reads the requested start tab from the index
 * extra and finds the views. getData then requests the counts with the stored token. Only a
 * code-200 reply calls initData, which builds titles, fragments and the pager adapter and selects
 * the start tab. getData writes the count fields and initData reads them, so initData must run
 * after the counts arrive.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.OrderNumberBean;
import com.garnevio.rongou.ui.fragment.DFHFragment;
import com.garnevio.rongou.ui.fragment.DFKFragment;
import com.garnevio.rongou.ui.fragment.DPJFragment;
import com.garnevio.rongou.ui.fragment.DSHFragment;
import com.garnevio.rongou.ui.fragment.MyOrderAllFragment;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    private ImageView ivBack;
    private TabLayout myTab;
    private ViewPager mViewPager;
    private List<String> mTitleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Raw index extra from the launching intent, 0 by default. It is not a tab position; initData
     * maps it to one.
     */
    private int iPage;
    /**
     * Order counts shown in the tab titles; they stay 0 until the count request succeeds.
     */
    private int allNum = 0, gopNum = 0, tstgNum = 0, ftgNum = 0, htgNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_my_order);

        Intent intent = getIntent();
        iPage = intent.getIntExtra("index", 0);
        initView();
        // Tabs and pages are built only inside the response handler on code 200. After an error or
        // another code, no tabs or pages are created and the failure is shown.
        getData();
        onClickView();
    }

    private void getData() {
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient //获取订单数量
                .getInstance()
                .apiService()
                .orderNumber(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderNumberBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription in the disposables collection inherited from
                        // BaseActivity.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OrderNumberBean orderNumberBean) {
                        if (orderNumberBean.getCode() == 200) {
                            Log.d("dsadsds", "onNext: ---------");
                            // Counts map to tabs in order: allNum to 全部, gopNum to 待付款, tstgNum to
                            // 待发货, ftgNum to 待收货, htgNum to 已收货.
                            allNum = orderNumberBean.getResult().getAllNum();
                            gopNum = orderNumberBean.getResult().getGopNum();
                            tstgNum = orderNumberBean.getResult().getTstgNum();
                            ftgNum = orderNumberBean.getResult().getFtgNum();
                            htgNum = orderNumberBean.getResult().getHtgNum();
                            initData();
                        } else {
                            new ToastUtil().showShortToast(MyOrderActivity.this, orderNumberBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error's toString text goes straight into the toast.
                        new ToastUtil().showShortToast(MyOrderActivity.this, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> finish());
    }

    /**
     * Appends to the title and fragment lists without clearing them, so it relies on running once.
     * getData calls it once per successful reply, and getData is called only from onCreate.
     */
    private void initData() {

        // Counts are baked into the titles at build time: allNum 12 gives 全部(12). Later changes to
        // the counts do not update them.
        mTitleList.add("全部(" + allNum + ")");
        mTitleList.add("待付款(" + gopNum + ")");
        mTitleList.add("待发货(" + tstgNum + ")");
        mTitleList.add("待收货(" + ftgNum + ")");
        mTitleList.add("已收货(" + htgNum + ")");

        fragmentList.add(new MyOrderAllFragment());
        fragmentList.add(new DFKFragment());
        fragmentList.add(new DFHFragment());
        fragmentList.add(new DSHFragment());
        fragmentList.add(new DPJFragment());

        // setupWithViewPager below rebuilds these tabs from the adapter's page titles.
        for (int i = 0; i < mTitleList.size(); i++) {
            myTab.addTab(myTab.newTab().setText(mTitleList.get(i)));
        }

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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

        mViewPager.setAdapter(adapter);
        myTab.setupWithViewPager(mViewPager);
        myTab.setTabsFromPagerAdapter(adapter);
        // The index extra picks the start page: 10→1, 20→2, 30→3, 42→4. Any other value, including
        // the default 0, leaves the pager on page 0, the all-orders tab. Example: index 20 opens
        // 待发货.
        switch (iPage) {
            case 10:
                mViewPager.setCurrentItem(1);
                break;
            case 20:
                mViewPager.setCurrentItem(2);
                break;
            case 30:
                mViewPager.setCurrentItem(3);
                break;
            case 42:
                mViewPager.setCurrentItem(4);
                break;
        }

    }

    private void initView() {
        ivBack = findViewById(R.id.order_iv_back);
        myTab = findViewById(R.id.my_tab_layout);
        mViewPager = findViewById(R.id.view_pager);

    }
}
