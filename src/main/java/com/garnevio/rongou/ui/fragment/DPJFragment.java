/*
 * Shows a paged order list with pull-to-refresh and load-more, and offers no row actions from this
 * fragment. onCreateView sets up the list, requests page 1 through initData, then registers the
 * refresh listeners in loadData. Each successful response appends its records to mList and passes
 * the whole list to the adapter. mPage and mPages decide whether a load-more pull sends another
 * request.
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
import com.garnevio.rongou.ui.adapter.DPJAdapter;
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

public class DPJFragment extends BaseFragment {

    private DPJAdapter dpjAdapter;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView dpjRv;

    /**
     * mPage is the page most recently requested; mPages is the page count from the latest
     * successful response.
     */
    private int mPage = 1;
    private int mPages = 1;

    private List<OrderListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_dpj_list, container, false);

        initView(view);

        // Resets state kept from an earlier view, because initData only appends to mList.
        mList.clear();
        mPage = 1;
        initData();
        loadData();

        return view;
    }

    private void loadData() {
        refreshLayout.setOnRefreshListener(layout -> {
            // Closes the indicator after a 2000 ms delay, whether or not the request has finished.
            layout.finishRefresh(2000);
            mList.clear();
            mPage = 1;
            initData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            layout.finishLoadMore(2000);
            // Example: with mPages 2, the first pull requests page 2; later pulls only close the
            // footer.
            if (mPage < mPages) {
                mPage++;
                initData();
            }
        });
    }

    /**
     * Appends page mPage to mList. A reload needs the caller to clear mList and set mPage to 1
     * first.
     */
    private void initData() {
        String token = MMKVUtil.getMmkv().decodeString("token");

        Map<String, Object> map = new HashMap<>();
        // Only the type value differs from the other order list requests; each page holds up to 10
        // rows.
        map.put("type", 42);
        map.put("pageNo", mPage);
        map.put("pageSize", 10);

        RetrofitClient.getInstance().apiService()
                .orderList(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OrderListBean orderListBean) {
                        if (orderListBean.getCode() == 200) {
                            // Stores the latest page count that load-more compares against.
                            mPages = orderListBean.getResult().getPages();
                            mList.addAll(orderListBean.getResult().getRecords());
                            dpjAdapter.setList(mList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Steps mPage back so a later pull asks for the failed page again.
                        mPage--;
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Must run before loadData, which uses refreshLayout.
     */
    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.order_dpj_refresh);
        dpjRv = view.findViewById(R.id.order_dpj_Rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        dpjRv.setLayoutManager(layoutManager);
        dpjAdapter = new DPJAdapter();
        dpjRv.setAdapter(dpjAdapter);
        dpjAdapter.setContext(getActivity());
    }

}
