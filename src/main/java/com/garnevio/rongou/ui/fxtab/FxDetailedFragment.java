/*
 * Shows a paged list of fx commit records with pull-to-refresh and load-more. mPage, mList and
 * resultDTO are shared by the refresh listeners and initData. Refresh clears the list and restarts
 * at page 1. Load-more steps mPage only while it is below the page count from the last good reply.
 * Each successful reply appends to mList and hands the full list to the adapter.
 */
package com.garnevio.rongou.ui.fxtab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.FxCommitListBean;
import com.garnevio.rongou.ui.adapter.FxCommitListAdapter;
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

public class FxDetailedFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private int mPage = 1;
    private FxCommitListAdapter commitListAdapter;
    private FxCommitListBean.ResultDTO resultDTO;
    /**
     * Holds every record loaded so far across pages and is passed whole to the adapter after each
     * successful reply.
     */
    private List<FxCommitListBean.ResultDTO.RecordsDTO> mList;

    public FxDetailedFragment() {
        this.mList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fx_profit_detail, container, false);

        initView(view);
        // The fragment object, and so mList, can outlive its view; clearing here stops a recreated
        // view from appending page 1 to the old records.
        mList.clear();
        mPage = 1;

        // The first page is requested before loadData attaches the refresh and load-more
        // listeners.
        initData();

        loadData();

        return view;

    }

    private void initView(View view) {

        refreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.fx_commit_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        commitListAdapter = new FxCommitListAdapter();
        mRecyclerView.setAdapter(commitListAdapter);
        commitListAdapter.setContext(getActivity());

    }

    /**
     * Requests page mPage with 10 records. A successful response is appended to mList, the whole
     * list goes to the adapter, and resultDTO keeps the latest paging info. A failed request steps
     * mPage back, so the next pull asks for that page again.
     */
    private void initData() {

        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", mPage);
        map.put("pageSize", 10);
        RetrofitClient.getInstance().apiService().fxDetailed(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FxCommitListBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FxCommitListBean fxCommitListBean) {
                        if (fxCommitListBean.getCode() == 200) {
                            resultDTO = fxCommitListBean.getResult();
                            mList.addAll(fxCommitListBean.getResult().getRecords());
                            commitListAdapter.setmList(mList);
                        } else {
                            // After a failed refresh mPage drops from 1 to 0. If resultDTO is set,
                            // the next load-more raises it back to 1 and fetches page 1 again.
                            mPage--;
                            new ToastUtil().showShortToast(getActivity(), fxCommitListBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mPage--;
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadData() {
        //刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // finishRefresh(2000) ends the refresh animation after a fixed 2 second delay,
            // whenever the request itself finishes.
            refreshLayout.finishRefresh(2*1000);
            //清除list的数据，重新加载
            mList.clear();
            mPage = 1;
            initData();
        });

        //加载更多
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.finishLoadMore(2*1000);
            // Example: with getPages() of 3 and mPage at 3, nothing is requested. Until the first
            // successful reply resultDTO is null, so load-more does nothing.
            if (resultDTO != null && mPage < resultDTO.getPages()){
                mPage++;
                initData();
            }
        });
    }
}
