/*
 * Shows the first page of products matching the term passed under the "search" extra, in a
 * two-column grid, and lets the user re-sort by default order, sales or price. Every sort button
 * calls initData with a sort key. initData sends the keyword, page 1, size 10 and that key to the
 * search endpoint along with the stored token. On a 200 reply it replaces the adapter's list. The
 * handlers also recolour the three sort labels so the chosen one is violet. initView must run
 * before initData, because the reply writes into the adapter that initView creates.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.SearchListBean;
import com.garnevio.rongou.ui.adapter.SearchListAdapter;
import com.garnevio.rongou.util.MMKVUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SearchListActivity extends BaseActivity {
    private RecyclerView recyclerView;

    private LinearLayout jgBtn;
    private ImageView ivBack;
    private TextView classifyTitle;
    private TextView zhBtn;
    private TextView xlBtn;
    private TextView jgTitle;
    private ImageView jgImage;
    private SearchListAdapter adapter;
    /**
     * Keyword read once in onCreate; every re-sort reuses it.
     */
    private String mData;
    /**
     * 0 means the next price tap requests "priceDesc" and 1 means "priceAsc"; the other sort
     * buttons never reset it, so after a descending price sort, tapping sales and then price again
     * gives ascending.
     */
    private int priceStatus=0; //用于分辨是倒序还是顺序.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_search_list);
        mData = getIntent().getStringExtra("search");
        initView();
        // "0" is the same key the default-order button sends, so the first load matches that
        // button's violet state.
        initData("0");
        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(v->{finish();});

        zhBtn.setOnClickListener(v -> {
            initData("0");
            zhBtn.setTextColor(getResources().getColor(R.color.colorViolet,null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorGrey6,null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorGrey6,null));
            jgImage.setImageResource(R.drawable.price_default_icon);
        });
        xlBtn.setOnClickListener(v -> {
            initData("salesDesc");
            zhBtn.setTextColor(getResources().getColor(R.color.colorGrey6,null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorViolet,null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorGrey6,null));
            jgImage.setImageResource(R.drawable.price_default_icon);
        });
        jgBtn.setOnClickListener(v -> {
            zhBtn.setTextColor(getResources().getColor(R.color.colorGrey6,null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorGrey6,null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorViolet,null));
            // Trace: first tap sends priceDesc, shows the down icon and sets 1; second tap sends
            // priceAsc, shows the up icon and sets 0; the cycle then repeats.
            if (priceStatus==0){
                initData("priceDesc");
                priceStatus=1;
                Log.d("dsadasd", "onClickView: ----------上");
                jgImage.setImageResource(R.drawable.price_down_icon);
            }else {
                initData("priceAsc");
                priceStatus=0;
                Log.d("dsadasd", "onClickView: ----------下");
                jgImage.setImageResource(R.drawable.price_up_icon);
            }
        });
    }

    private void initData(String sort) {
        // The loading view shown here is hidden only in onNext or onError, since onComplete does
        // nothing.
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        map.put("keyWord", mData);
        // Always page 1 with 10 rows; a new sort replaces the list rather than appending to it.
        map.put("pageNum", 1);
        map.put("pageSize", 10);
        map.put("sortType", sort);

        // The request runs on an IO thread and results arrive on the main thread, which is
        // required before touching the adapter.
        RetrofitClient.getInstance().apiService().searchList(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchListBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SearchListBean searchListBean) {
                        // A non-200 code keeps the current list on screen but still hides the
                        // loading view.
                        if (searchListBean.getCode()==200) {
                            adapter.setList(searchListBean.getResult().getRecords());
                        }
                        dismissLoading();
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
        ivBack = findViewById(R.id.search_iv_back);
        classifyTitle = findViewById(R.id.search_item_title);
        classifyTitle.setText("商品列表");
        zhBtn = findViewById(R.id.search_item_type_1);
        xlBtn = findViewById(R.id.search_item_type_2);
        jgBtn = findViewById(R.id.search_item_type_3);
        jgTitle = findViewById(R.id.search_item_type_3_text);
        jgImage = findViewById(R.id.search_item_type_3_image);
        recyclerView = findViewById(R.id.search_item_list_Rv);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setContext(this);
    }

}
