/*
 * Lists the user's saved items in a two-column grid with pull-to-refresh and paged load-more, and
 * lets the user delete an item after confirming or open its detail screen. initView creates the
 * adapter, and initData fetches one page with the stored token and appends it to mData. loadData
 * only installs the refresh and load-more listeners, which reset or advance mPage before calling
 * initData again. mPage, pageCount and mData are shared by every path, so each reset clears mData,
 * notifies the adapter and sets mPage to 1 before fetching.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.CollectionListBean;
import com.garnevio.rongou.ui.adapter.MyCollectionAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

    private ImageView ivBack;
    private MyCollectionAdapter collectionAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView collectRv;
    /**
     * 1-based number of the page requested next, sent as pageNo.
     */
    private int mPage = 1;
    /**
     * Total pages from the last successful response; load-more stops advancing once mPage reaches
     * it. It stays 0 until a page arrives, so a load-more before then sends nothing, because 1 < 0
     * is false.
     */
    private int pageCount = 0;//页码数
    private List<CollectionListBean.ResultDTO.RecordsDTO> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏使用深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_my_collection);
        mPage = 1;
        initView();
        // initView must come before initData and onClickView, since both use collectionAdapter.
        initData();
        loadData();
        onClickView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> finish());
        // The adapter calls back here for delete taps and item taps. position is used as an index
        // into mData, so it assumes the adapter shows mData in the same order.
        collectionAdapter.setSelectSuccessful(new MyCollectionAdapter.SelectSuccessful() {
            @Override
            public void delOnClick(int position) {
                AlertDialog alertDialog = new AlertDialog.Builder(MyCollectionActivity.this)
                        .setTitle("是否删除此收藏？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            String id = mData.get(position).getId();
                            String token = MMKVUtil.getMmkv().decodeString("token");
                            RetrofitClient
                                    .getInstance()
                                    .apiService()
                                    .collectionDel(token, id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<BaseBean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(BaseBean bean) {
                                            // On success the whole list reloads from page 1
                                            // instead of one row being removed, so pages loaded
                                            // beyond the first are dropped. The toast shows the
                                            // reply's result field; on any other code it shows
                                            // message.
                                            if (bean.getCode() == 200) {
                                                new ToastUtil().showShortToastCenter(MyCollectionActivity.this, bean.getResult());
                                                mPage = 1;
                                                mData.clear();
                                                collectionAdapter.notifyDataSetChanged();
                                                initData();
                                            } else {
                                                new ToastUtil().showShortToastCenter(MyCollectionActivity.this, bean.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .create();
                alertDialog.show();
            }

            @Override
            public void toDetail(String baseId) {//详情id
                // baseId is the id the adapter passes for the tapped item, forwarded under the
                // extra key baseId.
                Intent intent = new Intent(MyCollectionActivity.this, CommodityDetailActivity.class);
                intent.putExtra("baseId", baseId);
                startActivity(intent);
            }
        });
    }

    /**
     * Installs the two gesture listeners; no request is made here.
     */
    private void loadData() {
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // finishRefresh(2000) ends the header animation after a fixed 2000 ms delay, whenever
            // the request itself finishes.
            refreshLayout.finishRefresh(2000);
            mData.clear();
            collectionAdapter.notifyDataSetChanged();
            mPage = 1;
            initData();
        });
        //上拉加载
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.finishLoadMore(2000);
            // Example: with pageCount 3, pulls move mPage 1→2→3. At 3 the check fails and no
            // request is sent, though the footer still runs its 2000 ms animation.
            if (mPage < pageCount) {
                mPage += 1;
                initData();
            }
        });
    }

    /**
     * Fetches page mPage of the collection list, appends its records to mData, and hands the whole
     * list to the adapter. Callers must clear mData before asking for page 1. A non-200 reply or
     * an error leaves mData unchanged and steps mPage back, so the next pull asks for that page
     * again; the loading dialog is dismissed in both paths.
     */
    private void initData() {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        // type "0" and page size "10" are sent as strings, and pageNo as the int mPage.
        map.put("type", "0");
        map.put("pageNo", mPage);
        map.put("pageSize", "10");
        RetrofitClient
                .getInstance()
                .apiService()
                .collectionList(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CollectionListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CollectionListBean collectionListBean) {
                        if (collectionListBean.getCode() == 200) {
                            // pageCount is refreshed on each successful page, so it follows
                            // changes in the server's total.
                            pageCount = collectionListBean.getResult().getPages();
                            mData.addAll(collectionListBean.getResult().getRecords());
                            // setList receives the same mData list each time, which holds every
                            // page fetched so far.
                            collectionAdapter.setList(mData);
                        } else {
                            mPage--;
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPage--;
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        ivBack = findViewById(R.id.collect_iv_back);
        smartRefreshLayout = findViewById(R.id.collect_list_refreshLayout);
        collectRv = findViewById(R.id.my_collect_Rv);

        // Two columns per row. The adapter gets the activity as its context after it is attached
        // to the RecyclerView.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        collectRv.setLayoutManager(manager);
        collectionAdapter = new MyCollectionAdapter();
        collectRv.setAdapter(collectionAdapter);
        collectionAdapter.setContext(this);
    }
}
