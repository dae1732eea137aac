/*
 * Shows a paged, vertically scrolled list of coupons requested with type 0, ten per page.
 * onCreateView builds the views, resets paging, asks for page 1 and then wires pull-to-refresh and
 * load-more. Both gestures lead back to initData, which reads the stored token, sends the request
 * off the main thread and appends each successful page to mData before passing it to the adapter.
 * page is the last page asked for and pages the total the server last reported; the gesture
 * listeners and the response callbacks share both fields and mData.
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
import com.garnevio.rongou.ui.adapter.CouponListAdapter;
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

public class Coupon1Fragment extends BaseFragment {

    private RecyclerView rv1;
    private SmartRefreshLayout refreshLayout;
    private CouponListAdapter listAdapter;
    /**
     * Holds every page received since the last reset; the adapter is always given this same list.
     */
    private List<CouponListBean.ResultDTO.RecordsDTO> mData = new ArrayList<>();
    /**
     * 1-based number sent as pageNo; it goes up on load-more and down when a request fails.
     */
    private int page = 1;
    /**
     * Starts at 1, so load-more sends nothing until a response reports the real page count.
     */
    private int pages = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_1,container,false);
        // The views are set up first because the response callback in initData writes to
        // listAdapter.
        initView(view);
        // These fields belong to the fragment instance and can outlive an earlier view, so paging
        // restarts whenever the view is created again.
        page = 1;
        mData.clear();
        initData();
        loadData();
        return view;
    }

    private void loadData() {
        // finishRefresh(2000) closes the header after a 2000 ms delay, whether or not the request
        // has returned; the list is emptied before page 1 is fetched again.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            refreshLayout1.finishRefresh(2000);
            mData.clear();
            page = 1;
            initData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout2 -> {
            refreshLayout2.finishLoadMore(2000);
            // Example: with pages = 3 and page = 2, a load-more asks for page 3; the next one
            // finds 3 < 3 false and sends nothing.
            if(page < pages){
                page++;
                initData();
            }
        });
    }

    private void initData() {
        // The token is read again on every request, so a token stored after the fragment opened is
        // still picked up.
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String,Object> params = new HashMap<>();
        params.put("type",0);
        params.put("pageNo",page);
        params.put("pageSize",10);
        showLoading();
        // The request runs on the io scheduler and its result arrives on the main thread, so the
        // callbacks can touch views and the paging fields directly.
        RetrofitClient.getInstance().apiService().couponList(token,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CouponListBean couponListBean) {
                        // The loading indicator shown before the request is closed before the code
                        // is checked, so every response hides it.
                        dismissLoading();
                        // Responses with any other code leave the list and page count unchanged
                        // and step page back, so the next pull asks for that page again.
                        if(couponListBean.getCode() == 200){
                            // Each successful response replaces pages, so the load-more limit
                            // follows the server's latest count.
                            pages = couponListBean.getResult().getPages();
                            mData.addAll(couponListBean.getResult().getRecords());
                            listAdapter.setList(mData);
                        }else {
                            page--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request steps page back, as the non-200 branch does.
                        page--;
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.my_coupon_refresh);
        rv1 = view.findViewById(R.id.coupon_1_Rv);
        // The list is laid out as a single vertical column.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        rv1.setLayoutManager(manager);
        listAdapter = new CouponListAdapter();
        rv1.setAdapter(listAdapter);
        listAdapter.setContext(getActivity());
    }
}
