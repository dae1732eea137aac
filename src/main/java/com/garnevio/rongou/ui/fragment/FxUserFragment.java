/*
 * Shows a paged, pull-to-refresh list of records fetched from the server with the stored login
 * token. onCreateView binds the views, resets the page and the list, and requests page 1. It then
 * registers the refresh and load-more listeners, which call the same initData. Each request runs
 * on an IO thread and is delivered on the main thread. A success appends its records to the shared
 * list and hands the whole list to the adapter; a failure steps the page counter back.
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
import com.garnevio.rongou.bean.FxSpreadListBean;
import com.garnevio.rongou.ui.adapter.FxUserListAdapter;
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

public class FxUserFragment extends BaseFragment {
    private RecyclerView userRv;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page number sent as pageNo. It is raised before a load-more request and lowered
     * again when the request fails.
     */
    private int mPage = 1;
    /**
     * Latest successful result. Its getPages() caps load-more, and while it is still null
     * load-more sends nothing.
     */
    private FxSpreadListBean.ResultDTO resultDTO;
    /**
     * Rows from every page loaded so far. The adapter is always given this whole list, not just
     * the newest page.
     */
    private List<FxSpreadListBean.ResultDTO.RecordsDTO> recordsDTOS = new ArrayList<>();
    private FxUserListAdapter listAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fx_user, container, false);
        initView(view);
        // The fields outlive the view, so onCreateView can run again on a fragment that already
        // holds rows. Without this reset, page 1 would be appended after them a second time.
        recordsDTOS.clear();
        mPage = 1;
        initData();
        loadData();
        return view;
    }

    private void loadData() {
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // The header closes after 2000 ms, whether or not the request has returned by then.
            refreshLayout1.finishRefresh(2000);
            recordsDTOS.clear();
            mPage = 1;
            initData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout12 -> {
            refreshLayout12.finishLoadMore(2000);
            // Example: with getPages() = 3, mPage 2 becomes 3 and is fetched, while mPage 3 sends
            // no request.
            if (resultDTO != null && mPage < resultDTO.getPages()) {
                mPage++;
                initData();
            }
        });
    }

    private void initData() {
        // The token saved under the MMKV key "token" is sent with the request, alongside the
        // paging map.
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", mPage);
        map.put("pageSize", 10);
        RetrofitClient.getInstance().apiService().fxSpread(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FxSpreadListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FxSpreadListBean bean) {
                        if (bean.getCode() == 200) {
                            resultDTO = bean.getResult();
                            // This appends, so a refresh depends on the list being cleared before
                            // the request. Responses with any code other than 200 leave the list
                            // unchanged and step mPage back, so the next pull asks for that page
                            // again.
                            recordsDTOS.addAll(bean.getResult().getRecords());
                            // setList receives the accumulated list, so the adapter shows all
                            // pages in order.
                            listAdapter.setList(recordsDTOS);
                        } else {
                            mPage--;
                            new ToastUtil().showShortToast(getActivity(), bean.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error reverts the page counter the same way a non-200 code
                        // does. For example, a failed load-more of page 3 leaves mPage at 2.
                        mPage--;
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        userRv = view.findViewById(R.id.fx_user_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        userRv.setLayoutManager(linearLayoutManager);
        listAdapter = new FxUserListAdapter();
        userRv.setAdapter(listAdapter);
        // The adapter gets the hosting activity as its context.
        listAdapter.setContext(getActivity());
    }
}
