/*
 * Fetches the type 2 coupon list ten records at a time and shows it in a vertical list backed by
 * list3Adapter. Once the views are ready, onCreateView resets paging, loads page 1 and attaches
 * the refresh and load-more listeners. initData builds the query from the current page, sends it
 * with the saved token and, on a 200 code, appends the records and records the server's page
 * count. Refresh resets the list and page; load-more advances page only while it is below pages; a
 * failed request moves page back by one.
 */
package com.garnevio.rongou.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.CouponListBean;
import com.garnevio.rongou.ui.adapter.CouponList3Adapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Coupon3Fragment extends BaseFragment {
    private RecyclerView rv3;
    private SmartRefreshLayout refreshLayout;
    private CouponList3Adapter list3Adapter;
    /**
     * Every page received since the last reset, in arrival order; the adapter is handed this whole
     * list after each page.
     */
    private List<CouponListBean.ResultDTO.RecordsDTO> mData = new ArrayList<>();
    /**
     * Last page requested, counted from 1 and sent as pageNo.
     */
    private int page = 1;
    /**
     * Page total from the latest successful response; it starts at 1, so load-more is a no-op
     * before any data arrives.
     */
    private int pages = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_3,container,false);
        // The adapter has to exist before initData, since the response handler calls
        // list3Adapter.setList.
        initView(view);
        // Resetting here covers a view rebuilt on the same fragment instance, whose fields still
        // hold the old page and rows.
        page = 1;
        mData.clear();
        initData();
        loadData();
        return view;
    }

    private void loadData() {
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // The refresh header closes 2000 ms later on its own; the list is cleared and page 1
            // is requested again.
            refreshLayout1.finishRefresh(2000);
            page = 1;
            mData.clear();
            initData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout2 -> {
            refreshLayout2.finishLoadMore(2000);
            // Example: pages = 4 and page = 4 means every page is loaded, so the gesture sends no
            // request.
            if(page < pages){
                page++;
                initData();
            }
        });
    }

    private void initData() {
        // The stored token is fetched for each call rather than cached in a field.
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String,Object> params = new HashMap<>();
        params.put("type",2);
        params.put("pageNo",page);
        params.put("pageSize",10);
        showLoading();
        // The call runs on the io scheduler and reports back on the main thread, where the views
        // and paging fields are used.
        RetrofitClient.getInstance().apiService().couponList(token,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CouponListBean couponListBean) {

                        // Hidden before the code check, so the indicator clears for both good and
                        // bad codes.
                        dismissLoading();
                        // Any code other than 200 leaves the list and page count as they were, and
                        // steps page back so the next pull asks for that page again.
                        if(couponListBean.getCode() == 200){
                            // Each 200 response replaces pages, so the load-more limit follows the
                            // server's latest total.
                            pages = couponListBean.getResult().getPages();
                            mData.addAll(couponListBean.getResult().getRecords());
                            list3Adapter.setList(mData);
                        }else {
                            page--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport or parsing error, page steps back, just as it does for a
                        // non-200 code.
                        page--;
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.my_coupon_3_refresh);
        rv3 = view.findViewById(R.id.coupon_3_Rv);
        // A vertical single-column layout for the coupon rows.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        rv3.setLayoutManager(manager);
        list3Adapter = new CouponList3Adapter();
        rv3.setAdapter(list3Adapter);
        list3Adapter.setContext(getActivity());
    }
}
