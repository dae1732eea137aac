/*
 * Shows a store's home screen: a header with logo, name and count of items on sale, plus two tabs
 * holding a template-specific recommendation page and a product list. loadData fetches the store
 * named by the "storeId" extra. On a 200 reply it keeps the result in resultDTO, builds the tabs,
 * fills the header and picks the header background from the template id. The share button reads
 * the name and logo from resultDTO to build a WeChat mini-program card, so before that reply it
 * uses the empty default object. The logo is loaded as a bitmap and compressed toward 128 KB, and
 * only then is the share request sent.
 */
package com.garnevio.rongou.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.ui.fragment.CommodityListFragment;
import com.garnevio.rongou.ui.fragment.RecommendFragment;
import com.garnevio.rongou.ui.fragment.RecommendFragment2;
import com.garnevio.rongou.ui.fragment.RecommendFragment3;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StoreTemplateOneActivity extends BaseActivity {
    private LinearLayout templateLayout;
    private XTabLayout templateTabs;
    private ViewPager viewPager;
    private ImageView ivBack;
    private TextView templateTitle;
    private TextView templateNum;
    private ImageView templateIcon;
    private ImageView templateShare;
    private LinearLayout titleView;
    private List<String> mTitleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Fragment instances exist from construction; initTabs gives them arguments and adds the ones
     * in use to fragmentList.
     */
    private RecommendFragment recommendFragment = new RecommendFragment();
    private RecommendFragment2 recommendFragment2 = new RecommendFragment2();
    private RecommendFragment3 recommendFragment3 = new RecommendFragment3();
    private CommodityListFragment commodityListFragment = new CommodityListFragment();
    private String storeId = "";
    private IWXAPI iwxapi;
    /**
     * Starts as an empty object so the share handler can read it before the store reply arrives;
     * replaced only on a 200 reply.
     */
    private TemplateHomeBean.ResultDTO resultDTO = new TemplateHomeBean.ResultDTO();
    /**
     * Last compressed logo; it survives between shares, so a failed load sends the previous logo,
     * or no cover if none was ever loaded.
     */
    private byte[] bytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_template_one);
        storeId = getIntent().getStringExtra("storeId");
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        initView();
        loadData();
        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> {
            finish();
        });
        templateShare.setOnClickListener(v -> {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "https://www.baidu.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // The store id becomes the shopid query of the mini-program page.
            miniProgramObj.path = "pages/shop/shop?shopid=" + storeId;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            // The card title is only filled once loadData has succeeded.
            msg.title=resultDTO.getStoreName();
            // Sent when the logo load ends, so that the cover is the loaded logo; a failed load still sends it.
            Runnable send = () -> {
                msg.thumbData = bytes;                      // 小程序消息封面图片，small适用于xp(限制128k)
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Transaction is "miniProgram" followed by the current millisecond count, giving
                // each request its own tag.
                req.transaction = buildTransaction("miniProgram");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话；
                iwxapi.sendReq(req);
            };
            // Glide loads asynchronously, and success and failure each call send once, so one tap
            // produces exactly one request.
            Glide.with(this)
                    .asBitmap()
                    .load(resultDTO.getStoreLogo())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                // 128 * 1024 = 131072 bytes is the target cap passed to
                                // bitmap2Bytes.
                                bytes = bitmap2Bytes(resource, 128 * 1024);
                            }
                            send.run();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            send.run();
                        }
                    });
        });

    }

    private void loadData() {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");

        RetrofitClient.getInstance().apiService().templateHome(token, storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TemplateHomeBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is put into the disposables collection inherited from
                        // BaseActivity.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull TemplateHomeBean templateHomeBean) {
                        // Loading is hidden before the code check, so a non-200 reply leaves the
                        // header empty and shows no message.
                        dismissLoading();
                        if (templateHomeBean.getCode() == 200) {
                            resultDTO = templateHomeBean.getResult();
                            // initTabs appends to the title and fragment lists, and this reply
                            // handler is its only caller, once per load.
                            initTabs(resultDTO.getTemplateId());
                            Glide.with(StoreTemplateOneActivity.this).load(resultDTO.getStoreLogo()).into(templateIcon);
                            templateTitle.setText(resultDTO.getStoreName());
                            templateNum.setText(resultDTO.getSaleNumber() + "件商品在售");
                            // Mapping: "1" uses template_3_bg, "2" uses template_1_bg, "3" uses
                            // template_2_bg; any other id keeps the layout's own background.
                            switch (resultDTO.getTemplateId()) {
                                case "1":
                                    titleView.setBackgroundResource(R.drawable.template_3_bg);
                                    break;
                                case "2":
                                    titleView.setBackgroundResource(R.drawable.template_1_bg);
                                    break;
                                case "3":
                                    titleView.setBackgroundResource(R.drawable.template_2_bg);
                                    break;

                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // Shows the throwable's toString text to the user.
                        new ToastUtil().showShortToast(StoreTemplateOneActivity.this, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * The first tab gets the recommendation fragment chosen by templateId, which receives the
     * whole resultDTO as a Serializable under "data". The second tab is the product list, which
     * receives storeId under "id".
     */
    private void initTabs(String templateId) {
        Bundle args    = new Bundle();
        args.putString("id", storeId);
        commodityListFragment.setArguments(args);
        mTitleList.add("首页");
        mTitleList.add("商品");
        switch (templateId) {
            case "1":
                Bundle args1 = new Bundle();
                args1.putSerializable("data", resultDTO);
                recommendFragment.setArguments(args1);
                fragmentList.add(recommendFragment);
                break;
            case "2":

                Bundle args2 = new Bundle();
                args2.putSerializable("data", resultDTO);
                recommendFragment2.setArguments(args2);
                fragmentList.add(recommendFragment2);
                break;
            case "3":
                Bundle args3 = new Bundle();
                args3.putSerializable("data", resultDTO);
                recommendFragment3.setArguments(args3);
                fragmentList.add(recommendFragment3);
                break;
        }

        // The product list is always added last, so it lines up with the "商品" title at position 1
        // when a template matched.
        fragmentList.add(commodityListFragment);

        for (int j = 0; j < mTitleList.size(); j++) {
            templateTabs.addTab(templateTabs.newTab().setText(mTitleList.get(j)));
        }
        // getItem, getCount and getPageTitle use the same position for fragmentList and
        // mTitleList, so titles and pages stay paired.
        FragmentPagerAdapter pageradapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {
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

        viewPager.setAdapter(pageradapter);
        templateTabs.setupWithViewPager(viewPager);
        templateTabs.setTabsFromPagerAdapter(pageradapter);
    }

    private void initView() {
        titleView = findViewById(R.id.title_view);
        templateTabs = findViewById(R.id.template_tab);
        viewPager = findViewById(R.id.template_view_pager);
        templateLayout = findViewById(R.id.template_view);
        // Drawable alpha runs from 0 to 255, so 20 leaves the background nearly transparent.
        templateLayout.getBackground().setAlpha(20);
        ivBack = findViewById(R.id.template_iv_back);
        templateIcon = findViewById(R.id.template_icon);
        templateShare = findViewById(R.id.template_share);
        templateTitle = findViewById(R.id.template_title);
        templateNum = findViewById(R.id.template_num);

    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond digits; "miniProgram" yields "miniProgram"
        // followed by those digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns PNG bytes if they already fit within size, else JPEG bytes at the first quality from
     * 100 down to 20 that fits; the result can still exceed size.
     */
    private byte[] bitmap2Bytes(Bitmap image, int size) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Lossless PNG is tried first; an image whose PNG fits under size is returned as PNG
        // without any JPEG pass.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        // Trace: an oversized PNG leads to JPEG at 100, 90, and so on down to 20; after the pass
        // at 20 options becomes 10 and the loop ends even if the bytes are still too large.
        while (baos.toByteArray().length > size && options != 10) {  //循环判断如果压缩后图片是否大于size,再次压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        return baos.toByteArray();
    }
}
