/*
 * Shows a paged list of income records with pull-to-refresh and load-more. The first page is
 * requested from onCreateView. Refresh clears mList and starts again at page 1, and load-more asks
 * for the next page while the latest result reports more pages. Each successful response is kept
 * in resultDTO for its page count, and its records are appended to mList, which the adapter
 * receives whole.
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
import com.garnevio.rongou.bean.FxIncomeBean;
import com.garnevio.rongou.ui.adapter.FxIncomeListAdapter;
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

public class FxIncomeFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView incomeRv;

    private FxIncomeListAdapter listAdapter;

    /**
     * Result of the latest successful response; only its page count is read again, by load-more.
     */
    private FxIncomeBean.ResultDTO resultDTO;

    /**
     * Unlike the order list fragments, the page count is not copied into a separate field but read
     * from resultDTO.
     */
    private int mPage = 1;

    private List<FxIncomeBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fx_user, container, false);

        initView(view);

        // Resets state left from an earlier view, because initData only appends.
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
            // resultDTO stays null until the first page has loaded
            if (resultDTO != null && mPage < resultDTO.getPages()) {
                mPage++;
                initData();
            }
        });
    }

    /**
     * Appends records to mList. A reload needs mList cleared and mPage set to 1 beforehand. A
     * failed request steps mPage back, so the next pull asks for that page again.
     */
    private void initData() {
        String token = MMKVUtil.getMmkv().decodeString("token");

        // Unlike the order list requests, no type field is sent; each page holds up to 10 records.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", mPage);
        map.put("pageSize", 10);

        RetrofitClient.getInstance().apiService()
                .fxIncome(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FxIncomeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FxIncomeBean fxIncomeBean) {

                        // A success replaces resultDTO, so load-more uses the page count from the
                        // newest page.
                        if (fxIncomeBean.getCode() == 200) {
                            resultDTO = fxIncomeBean.getResult();
                            mList.addAll(fxIncomeBean.getResult().getRecords());
                            listAdapter.setData(mList);
                        } else {
                            // A non-200 code also steps mPage back and shows the server's message.
                            mPage--;
                            new ToastUtil().showShortToast(getActivity(), fxIncomeBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
        refreshLayout = view.findViewById(R.id.refreshLayout);
        incomeRv = view.findViewById(R.id.fx_user_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        incomeRv.setLayoutManager(layoutManager);
        listAdapter = new FxIncomeListAdapter();
        incomeRv.setAdapter(listAdapter);
        listAdapter.setContext(getActivity());
    }


}
