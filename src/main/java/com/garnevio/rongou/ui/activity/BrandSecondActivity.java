/*
 * Shows one brand's page: background and logo images, the brand name and profile, and a two-column
 * grid of the brand's products. initData(status) starts two independent requests: brandDetail
 * fills the header, and productList fills the grid with page 1 of up to ten items sorted by
 * status. The three sort tabs call it again with status 0, 1, or 2 and 3 alternating, and recolour
 * themselves. Both subscriptions are added to the inherited disposables, and the expand and
 * collapse icons switch the profile text between full length and three lines.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.BrandDetailBean;
import com.garnevio.rongou.bean.ClassifyItemBean;
import com.garnevio.rongou.ui.adapter.BrandSecondAdapter;
import com.garnevio.rongou.util.MMKVUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class BrandSecondActivity extends BaseActivity {

    private ImageView ivBack, brandBg, brandIcon, mTvExpand, mTvPutAway, jgImage;
    private TextView brandTitle, brandContent, brandDateShow, zhBtn, xlBtn, jgTitle;
    private LinearLayout jgBtn;

    private RecyclerView recyclerView;

    /**
     * 0 means the next price-tab click requests type 2; 1 means it requests type 3.
     */
    private int priceStatus = 0;
    /**
     * Written by the expand and collapse listeners; the expand listener passes its new value,
     * false, to setSingleLine.
     */
    private Boolean flag = true;

    private BrandSecondAdapter adapter;

    /**
     * Sent with both requests in initData, as the path value for brandDetail and as the "brandId"
     * map entry for productList.
     */
    private String brandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_brand_second);

        brandId = getIntent().getStringExtra("brandId");

        // initView must come first, because initData's callbacks use the adapter and views it
        // creates, and onClickView attaches listeners to them.
        initView();

        initData(0);

        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> finish());
        // priceStatus is left unchanged here, so the next price click continues the alternation
        // from where it stopped.
        zhBtn.setOnClickListener(v -> {
            initData(0);
            zhBtn.setTextColor(getResources().getColor(R.color.colorViolet, null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgImage.setImageResource(R.drawable.price_default_icon);
        });
        xlBtn.setOnClickListener(v -> {
            initData(1);
            zhBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorViolet, null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgImage.setImageResource(R.drawable.price_default_icon);
        });
        jgBtn.setOnClickListener(v -> {
            zhBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorViolet, null));

            // Worked sequence: the first click sends type 2, shows price_down_icon and sets
            // priceStatus to 1. The second click sends type 3, shows price_up_icon and resets
            // priceStatus to 0.
            if (priceStatus == 0) {
                initData(2);
                priceStatus = 1;
                Log.d("dsadasd", "onClickView: ----------上");
                jgImage.setImageResource(R.drawable.price_down_icon);
            } else {
                initData(3);
                priceStatus = 0;
                Log.d("dsadasd", "onClickView: ----------下");
                jgImage.setImageResource(R.drawable.price_up_icon);
            }
        });
        //打开切换
        mTvExpand.setOnClickListener(v -> {
            // Removing the ellipsis and turning off single-line mode lets the profile show its
            // full text.
            flag = false;
            brandContent.setEllipsize(null);
            brandContent.setSingleLine(flag);
            mTvExpand.setVisibility(View.GONE);
            mTvPutAway.setVisibility(View.VISIBLE);
        });
        //收起切换
        mTvPutAway.setOnClickListener(v -> {
            flag = true;
            // setLines fixes the view at three lines tall. The ellipsize value cleared on expand
            // is not set again here.
            brandContent.setLines(3);
            mTvExpand.setVisibility(View.VISIBLE);
            mTvPutAway.setVisibility(View.GONE);
        });
    }

    /**
     * Each tab click reloads the header as well as the list. The loading indicator is dismissed
     * only by the brandDetail callbacks, not by productList.
     */
    private void initData(int status) {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().brandDetail(token, brandId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BrandDetailBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BrandDetailBean brandDetailBean) {
                        dismissLoading();
                        // A non-200 reply leaves the header as it was.
                        if (brandDetailBean.getCode() == 200) {
                            Glide.with(BrandSecondActivity.this).load(brandDetailBean.getResult().getBackgroundImg()).centerCrop().into(brandBg);
                            Glide.with(BrandSecondActivity.this).load(brandDetailBean.getResult().getLogoImg()).into(brandIcon);
                            brandTitle.setText(brandDetailBean.getResult().getBrandName());
                            brandContent.setText(brandDetailBean.getResult().getBrandProfile());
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

        // Fixed request: group 0, first page, ten items. Only "type" varies, taking the status
        // passed in.
        Map<String, Object> map = new HashMap<>();
        map.put("brandId", brandId);
        map.put("groupId", 0);
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        map.put("type", status);
        RetrofitClient.getInstance().apiService().productList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClassifyItemBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull ClassifyItemBean classifyItemBean) {
                        // A 200 reply with records replaces the adapter's list and shows the grid.
                        // A 200 reply with no records hides the grid and shows the brandDateShow
                        // placeholder instead.
                        if (classifyItemBean.getCode() == 200) {
                            if (classifyItemBean.getResult().getRecords().size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                brandDateShow.setVisibility(View.GONE);
                                adapter.setList(classifyItemBean.getResult().getRecords());
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                brandDateShow.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Errors are ignored, so the grid keeps whatever it showed before.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        ivBack = findViewById(R.id.brand_iv_back);
        brandBg = findViewById(R.id.brand_second_bg);
        brandIcon = findViewById(R.id.brand_icon);

        brandTitle = findViewById(R.id.brand_title);
        brandContent = findViewById(R.id.brand_content);

        brandDateShow = findViewById(R.id.brand_date_show);

        mTvExpand = findViewById(R.id.tv_expand);
        mTvPutAway = findViewById(R.id.tv_putAway);

        zhBtn = findViewById(R.id.brand_item_type_1);
        xlBtn = findViewById(R.id.brand_item_type_2);
        jgBtn = findViewById(R.id.brand_item_type_3);

        jgTitle = findViewById(R.id.brand_item_type_3_text);
        jgImage = findViewById(R.id.brand_item_type_3_image);

        recyclerView = findViewById(R.id.brand_item_list_Rv);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new BrandSecondAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter gets this activity as its context after it is attached to the RecyclerView.
        adapter.setContext(this);
    }


}
