/*
 * Hosts the app's five-tab shell: a bottom bar of five clickable groups, each with an icon and a
 * label, and one container, main_frame, that shows the fragment for the selected tab. onCreate
 * finds the views, builds one instance of each tab fragment, shows the home fragment, then wires
 * the click listeners. Every tab switch goes through switchFragment and then resets all five icons
 * and labels, so the chosen tab gets its selected icon and highlight color while the other four
 * get their plain icon and the gray color. goHome and goBrand offer the same switch to callers
 * outside the listeners.
 */
package com.garnevio.rongou.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.ui.fragment.BrandFragment;
import com.garnevio.rongou.ui.fragment.CartFragment;
import com.garnevio.rongou.ui.fragment.ClassifyFragment;
import com.garnevio.rongou.ui.fragment.HomeFragment;
import com.garnevio.rongou.ui.fragment.MyFragment;

public class MainActivity extends BaseActivity {

    /**
     * Groups, icons and labels follow one tab order: home, classify, brand, cart, my. Every
     * listener and both public switch methods rely on this pairing when they set the ten icon and
     * label views.
     */
    private RelativeLayout homeBtn, classifyBtn, brandBtn, cartBtn, myBtn;
    private ImageView homeImg, classifyImg, brandImg, cartImg, myImg;
    private TextView homeText, classifyText, brandText, cartText, myText;
    /**
     * Status bar height in pixels from getStatusBarHeight; onCreate reads it once and writes it to
     * the debug log.
     */
    private int barHeight;
    private FragmentManager manager;
    /**
     * One instance per tab is created in initFragment and reused on every later switch, so a
     * fragment object keeps its field values across tab changes.
     */
    private HomeFragment homeFragment;
    private ClassifyFragment classifyFragment;
    private BrandFragment brandFragment;
    private CartFragment cartFragment;
    private MyFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_main);

        // The value comes from system resources, so it does not depend on the layout having been
        // drawn.
        barHeight = getStatusBarHeight();
        manager = getSupportFragmentManager();

        Log.d("barHeiG", "onCreate: ------------" + barHeight);
        // initView must run before onClickView, which dereferences the tab views; initFragment
        // needs only the fragment manager.
        initView();
        initFragment();
        onClickView();

    }

    private void initView() {
        homeBtn = findViewById(R.id.home_btn_group);
        classifyBtn = findViewById(R.id.classify_btn_group);
        brandBtn = findViewById(R.id.brand_btn_group);
        cartBtn = findViewById(R.id.cart_btn_group);
        myBtn = findViewById(R.id.myself_btn_group);

        homeImg = findViewById(R.id.tab_image_1);
        classifyImg = findViewById(R.id.tab_image_2);
        brandImg = findViewById(R.id.tab_image_3);
        cartImg = findViewById(R.id.tab_image_4);
        myImg = findViewById(R.id.tab_image_5);

        homeText = findViewById(R.id.tab_text_1);
        classifyText = findViewById(R.id.tab_text_2);
        brandText = findViewById(R.id.tab_text_3);
        cartText = findViewById(R.id.tab_text_4);
        myText = findViewById(R.id.tab_text_5);
    }

    private void initFragment() {
        homeFragment = new HomeFragment();
        classifyFragment = new ClassifyFragment();
        brandFragment = new BrandFragment();
        cartFragment = new CartFragment();
        myFragment = new MyFragment();
        manager = getSupportFragmentManager();
        // No icon or label is changed here, so the bar shows whatever the layout declares until
        // the first tap or goHome/goBrand call.
        switchFragment(homeFragment);
    }

    private void onClickView() {
        // Each listener swaps the fragment first, then sets all ten icon and label views: its own
        // tab gets the tab_*_true image and #885DE8, the other four get their plain icon and
        // #999999. Adding or reordering a tab means editing all five listeners plus goHome and
        // goBrand.
        homeBtn.setOnClickListener(v -> {
            switchFragment(homeFragment);
            homeImg.setImageResource(R.mipmap.tab_home_true);
            homeText.setTextColor(Color.parseColor("#885DE8"));
            classifyImg.setImageResource(R.mipmap.tab_classify_icon);
            classifyText.setTextColor(Color.parseColor("#999999"));
            brandImg.setImageResource(R.mipmap.tab_brand_icon);
            brandText.setTextColor(Color.parseColor("#999999"));
            cartImg.setImageResource(R.mipmap.tab_cart_icon);
            cartText.setTextColor(Color.parseColor("#999999"));
            myImg.setImageResource(R.mipmap.tab_me_icon);
            myText.setTextColor(Color.parseColor("#999999"));
        });
        classifyBtn.setOnClickListener(v -> {
            switchFragment(classifyFragment);
            classifyImg.setImageResource(R.mipmap.tab_classify_true);
            classifyText.setTextColor(Color.parseColor("#885DE8"));
            homeImg.setImageResource(R.mipmap.tab_home_icon);
            homeText.setTextColor(Color.parseColor("#999999"));
            brandImg.setImageResource(R.mipmap.tab_brand_icon);
            brandText.setTextColor(Color.parseColor("#999999"));
            cartImg.setImageResource(R.mipmap.tab_cart_icon);
            cartText.setTextColor(Color.parseColor("#999999"));
            myImg.setImageResource(R.mipmap.tab_me_icon);
            myText.setTextColor(Color.parseColor("#999999"));
        });
        brandBtn.setOnClickListener(v -> {
            switchFragment(brandFragment);
            brandImg.setImageResource(R.mipmap.tab_brand_true);
            brandText.setTextColor(Color.parseColor("#885DE8"));
            classifyImg.setImageResource(R.mipmap.tab_classify_icon);
            classifyText.setTextColor(Color.parseColor("#999999"));
            homeImg.setImageResource(R.mipmap.tab_home_icon);
            homeText.setTextColor(Color.parseColor("#999999"));
            cartImg.setImageResource(R.mipmap.tab_cart_icon);
            cartText.setTextColor(Color.parseColor("#999999"));
            myImg.setImageResource(R.mipmap.tab_me_icon);
            myText.setTextColor(Color.parseColor("#999999"));
        });
        cartBtn.setOnClickListener(v -> {
            switchFragment(cartFragment);
            cartImg.setImageResource(R.mipmap.tab_cart_true);
            cartText.setTextColor(Color.parseColor("#885DE8"));
            brandImg.setImageResource(R.mipmap.tab_brand_icon);
            brandText.setTextColor(Color.parseColor("#999999"));
            classifyImg.setImageResource(R.mipmap.tab_classify_icon);
            classifyText.setTextColor(Color.parseColor("#999999"));
            homeImg.setImageResource(R.mipmap.tab_home_icon);
            homeText.setTextColor(Color.parseColor("#999999"));
            myImg.setImageResource(R.mipmap.tab_me_icon);
            myText.setTextColor(Color.parseColor("#999999"));
        });
        // The selected image here is tab_my_true while the plain one used elsewhere is
        // tab_me_icon; both names must exist as mipmap resources.
        myBtn.setOnClickListener(v -> {
            switchFragment(myFragment);
            myImg.setImageResource(R.mipmap.tab_my_true);
            myText.setTextColor(Color.parseColor("#885DE8"));
            cartImg.setImageResource(R.mipmap.tab_cart_icon);
            cartText.setTextColor(Color.parseColor("#999999"));
            brandImg.setImageResource(R.mipmap.tab_brand_icon);
            brandText.setTextColor(Color.parseColor("#999999"));
            classifyImg.setImageResource(R.mipmap.tab_classify_icon);
            classifyText.setTextColor(Color.parseColor("#999999"));
            homeImg.setImageResource(R.mipmap.tab_home_icon);
            homeText.setTextColor(Color.parseColor("#999999"));
        });
    }

    /**
     * replace removes whatever fragment sits in main_frame and adds this one. No back stack entry
     * is added, so Back does not step through earlier tabs. commit is asynchronous: the swap runs
     * after the caller returns, while the icon updates that follow apply at once.
     */
    private void switchFragment(BaseFragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.main_frame, fragment);
        transaction.commit();
    }

    /**
     * Looks up the platform dimen status_bar_height. getIdentifier returns 0 when the resource is
     * absent, so the method then returns 0 instead of throwing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Public entry point with the same steps as the brand listener, so a switch started elsewhere
     * leaves the bottom bar matching the shown fragment. It must not run before onCreate, because
     * the views and fragments are null until then.
     */
    public void goBrand() {
        switchFragment(brandFragment);
        brandImg.setImageResource(R.mipmap.tab_brand_true);
        brandText.setTextColor(Color.parseColor("#885DE8"));
        classifyImg.setImageResource(R.mipmap.tab_classify_icon);
        classifyText.setTextColor(Color.parseColor("#999999"));
        homeImg.setImageResource(R.mipmap.tab_home_icon);
        homeText.setTextColor(Color.parseColor("#999999"));
        cartImg.setImageResource(R.mipmap.tab_cart_icon);
        cartText.setTextColor(Color.parseColor("#999999"));
        myImg.setImageResource(R.mipmap.tab_me_icon);
        myText.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Same steps as the home listener; the same precondition as goBrand applies.
     */
    public void goHome() {
        switchFragment(homeFragment);
        homeImg.setImageResource(R.mipmap.tab_home_true);
        homeText.setTextColor(Color.parseColor("#885DE8"));
        classifyImg.setImageResource(R.mipmap.tab_classify_icon);
        classifyText.setTextColor(Color.parseColor("#999999"));
        brandImg.setImageResource(R.mipmap.tab_brand_icon);
        brandText.setTextColor(Color.parseColor("#999999"));
        cartImg.setImageResource(R.mipmap.tab_cart_icon);
        cartText.setTextColor(Color.parseColor("#999999"));
        myImg.setImageResource(R.mipmap.tab_me_icon);
        myText.setTextColor(Color.parseColor("#999999"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
