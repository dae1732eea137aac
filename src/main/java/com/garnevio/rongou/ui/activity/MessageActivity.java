/*
 * Shows two message lists, system and user, as swipeable pages under a tab strip, with a back icon
 * that finishes the activity. onCreate finds the views, then initData fills parallel lists of
 * titles and fragments and binds them to the ViewPager and TabLayout through a
 * FragmentPagerAdapter.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.ui.fragment.SystemMessageFragment;
import com.garnevio.rongou.ui.fragment.UserMessageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity {

    private ImageView ivBack;
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    /**
     * titles and fragments are parallel: index i of one matches index i of the other. The adapter
     * reads both by position, so they must stay the same length.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_message);
        initView();
        initData();
        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> finish());
    }

    private void initData() {
        titles.add("系统消息");
        titles.add("用户消息");

        fragments.add(new SystemMessageFragment());
        fragments.add(new UserMessageFragment());

        // setupWithViewPager below rebuilds the tab strip from the adapter, so getPageTitle
        // decides the final labels, not these hand-added tabs.
        for (int i = 0; i < titles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
        }

        // The adapter returns the fragment objects created above and never builds new ones per
        // position.
        final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);

    }

    private void initView() {
        ivBack = findViewById(R.id.message_iv_back);
        mTabLayout = findViewById(R.id.message_tab_layout);
        viewPager = findViewById(R.id.message_view_pager);

    }
}
