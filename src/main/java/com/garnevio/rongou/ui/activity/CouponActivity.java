/*
 * Shows the user's coupons in three tabs, each a fragment paged by a ViewPager. Titles and
 * fragments sit in parallel lists, so index i pairs title i with fragment i.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.ui.fragment.Coupon1Fragment;
import com.garnevio.rongou.ui.fragment.Coupon2Fragment;
import com.garnevio.rongou.ui.fragment.Coupon3Fragment;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    private ImageView ivBack;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Must stay the same length and order as fragmentList; getPageTitle and getItem share the
     * position.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_coupon);
        // initView must come first, because initData uses tabLayout and viewPager.
        initView();
        initData();
        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> {
            finish();
        });
    }

    private void initData() {
        mTitles.add("未使用");
        mTitles.add("已使用");
        mTitles.add("已过期");
        fragmentList.add(new Coupon1Fragment());
        fragmentList.add(new Coupon2Fragment());
        fragmentList.add(new Coupon3Fragment());
        // These tabs are replaced below, because setupWithViewPager clears the tabs and rebuilds
        // them from the adapter's page titles.
        for (int i = 0; i < mTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(mTitles.get(i)));
        }
        // The fragments are built beforehand, so getItem hands back the same instances instead of
        // creating new ones.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // This call also clears and re-adds the tabs from getPageTitle, so the tabs still follow
        // mTitles.
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    private void initView() {
        ivBack = findViewById(R.id.coupon_iv_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }
}
