/*
 * Shows the coupons requested with type 1 as a paged vertical list, ten per request. The first
 * page is fetched as soon as the view exists. Pull-to-refresh empties the list and starts again
 * from page 1, and load-more asks for the next page while page is below pages. Every request goes
 * through initData, which adds the records of a successful response to mData and passes the whole
 * list to list2Adapter. The gesture listeners and the main-thread response callbacks share mData,
 * page and pages.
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
import com.garnevio.rongou.ui.adapter.CouponList2Adapter;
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

public class Coupon2Fragment extends BaseFragment {
    private RecyclerView rv2;
    private SmartRefreshLayout refreshLayout;
    private CouponList2Adapter list2Adapter;
    /**
     * Grows by one page of records per successful response and is only emptied by onCreateView or
     * a refresh.
     */
    private List<CouponListBean.ResultDTO.RecordsDTO> mData = new ArrayList<>();
    /**
     * Page number of the most recent request, sent as pageNo and counted from 1.
     */
    private int page = 1;
    /**
     * Total number of pages from the last successful response; the value 1 keeps load-more idle
     * until then.
     */
    private int pages = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_2, container, false);
        // initView has to run before initData, because onNext calls list2Adapter.
        initView(view);
        // The same fragment instance can build its view more than once, so the page number and the
        // accumulated list are reset here.
        page = 1;
        mData.clear();
        initData();
        loadData();
        return view;
    }

    private void loadData() {
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // The header closes 2000 ms later whatever the request does, and the old rows are
            // dropped before page 1 is asked for again.
            refreshLayout1.finishRefresh(2000);
            page = 1;
            mData.clear();
            initData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout2 -> {
            refreshLayout2.finishLoadMore(2000);
            // Example: after page 2 of 2 has loaded, 2 < 2 is false, so the gesture only closes
            // the footer.
            if(page < pages){
                page++;
                initData();
            }
        });
    }

    private void initData() {
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String,Object> params = new HashMap<>();
        // The values 0, 1 and 2 select the list in the three coupon fragments; this one sends 1.
        params.put("type",1);
        params.put("pageNo",page);
        params.put("pageSize",10);
        showLoading();
        // Subscribing on io and observing on the main thread keeps the network call off the UI
        // thread and delivers the callbacks where views may be changed.
        RetrofitClient.getInstance().apiService().couponList(token,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CouponListBean couponListBean) {

                        dismissLoading();
                        // Non-200 responses are dropped without touching mData or pages, and step
                        // page back so the next pull asks for that page again.
                        if(couponListBean.getCode() == 200){
                            // The page count is taken from every successful response, so it
                            // follows changes on the server.
                            pages = couponListBean.getResult().getPages();
                            mData.addAll(couponListBean.getResult().getRecords());
                            list2Adapter.setList(mData);
                        }else {
                            page--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure steps page back, so the next load-more asks for the same page
                        // again.
                        page--;
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.my_coupon_2_refresh);
        rv2 = view.findViewById(R.id.coupon_2_Rv);
        // The list scrolls vertically in a single column.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        rv2.setLayoutManager(manager);
        list2Adapter = new CouponList2Adapter();
        rv2.setAdapter(list2Adapter);
        list2Adapter.setContext(getActivity());
    }
}
