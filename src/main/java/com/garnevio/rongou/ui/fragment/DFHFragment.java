/*
 * Shows a paged list of orders requested with type 20, ten per page, with no loading indicator.
 * onCreateView sets mPage to 1, fetches the first page and then attaches refresh and load-more;
 * both gestures call initData, which sends the stored token and current page and appends
 * successful records to mList before passing them to dfhAdapter. Each subscription is handed to
 * the inherited disposables container. Errors show the exception text in a short toast and move
 * mPage back by one.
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
import com.garnevio.rongou.bean.OrderListBean;
import com.garnevio.rongou.ui.adapter.DFHAdapter;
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

public class DFHFragment extends BaseFragment {
    private RecyclerView orderDfhRv;
    private SmartRefreshLayout refreshLayout;
    private DFHAdapter dfhAdapter;
    /**
     * Holds all order records loaded since the last reset; dfhAdapter receives this same list each
     * time.
     */
    private List<OrderListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    /**
     * Load-more stays idle until a response sets mPages.
     */
    private int mPage;
    /**
     * Page total reported by the server; it stays 0 until the first successful response.
     */
    private int mPages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_dfh_list,container,false);
        // initView must come first because onNext uses dfhAdapter.
        initView(view);
        mList.clear();
        // mPage starts at 0 as a field, so it is set to 1 here before the first request; this also
        // resets paging when the view is created again.
        mPage = 1;
        initData();
        loadData();
        return view;
    }

    private void loadData() {
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // The header closes 2000 ms later whatever the request does; the list is cleared and
            // page 1 is fetched anew.
            refreshLayout1.finishRefresh(2000);
            mList.clear();
            mPage = 1;
            initData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout2 -> {
            refreshLayout2.finishLoadMore(2000);
            // Example: with mPages = 5 and mPage = 5, 5 < 5 is false, so no further page is
            // requested.
            if(mPage < mPages){
                mPage++;
                initData();
            }
        });
    }

    private void initData() {
        // The token is read on each call, so the latest stored value is sent.
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String,Object> params = new HashMap<>();
        params.put("type",20);
        params.put("pageNo",mPage);
        params.put("pageSize",10);
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // can update the list and toast directly.
        RetrofitClient.getInstance().apiService().orderList(token,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the subscription lets the inherited container dispose of it.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OrderListBean orderListBean) {
                        // On a non-200 code nothing changes here, and unlike onError this branch
                        // leaves mPage where it is.
                        if(orderListBean.getCode() == 200){
                            // Each successful response replaces mPages, so load-more follows the
                            // latest total.
                            mPages = orderListBean.getResult().getPages();
                            mList.addAll(orderListBean.getResult().getRecords());
                            dfhAdapter.setList(mList);
                        }
                    }

                    // Errors leave the list and mPages as they were; mPage steps back, so the next
                    // load-more asks for the same page again.
                    @Override
                    public void onError(Throwable e) {
                        mPage--;
                        // The toast shows the exception's toString text, which is its class name
                        // followed by its message.
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.order_dfh_refresh);
        orderDfhRv = view.findViewById(R.id.order_dfh_Rv);
        // The orders are laid out in a single vertical column.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        orderDfhRv.setLayoutManager(manager);
        dfhAdapter = new DFHAdapter();
        orderDfhRv.setAdapter(dfhAdapter);
        dfhAdapter.setContext(getActivity());
    }
}
