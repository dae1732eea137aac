/*
 * Shows the brand tab as a two-column grid fed by three chained requests: banner, then
 * recommendations, then a paged brand list. initData starts the chain, and each step's onNext
 * starts the next one whether or not its code was 200. The list step closes the loading indicator.
 * Pull-to-refresh empties mData and restarts the chain from page 1, while load-more appends the
 * next page of the unfiltered list. A search fetches one filtered page into searchRv and hides
 * brandView, and the clear button reverses that swap.
 */
package com.garnevio.rongou.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.BrandBannerBean;
import com.garnevio.rongou.bean.BrandListBean;
import com.garnevio.rongou.bean.BrandRecoBean;
import com.garnevio.rongou.ui.adapter.BrandAdapter;
import com.garnevio.rongou.ui.adapter.BrandSearchAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BrandFragment extends BaseFragment {

    private BrandAdapter brandAdapter;

    /**
     * Collects records from every page loaded so far, in page order. It is emptied on view
     * creation and on refresh before page 1 is asked for again.
     */
    private List<BrandListBean.ResultDTO.RecordsDTO> mData = new ArrayList<>();
    /**
     * Both lists start empty for the first adapter setup and are replaced by the lists that arrive
     * in the banner and recommendation responses.
     */
    private List<BrandRecoBean.ResultDTO> mRecList = new ArrayList<>();
    private List<BrandBannerBean.ResultDTO> mBannerList = new ArrayList<>();

    private RecyclerView brandRv;

    private RecyclerView searchRv;
    private BrandSearchAdapter searchAdapter;
    private RelativeLayout brandView;

    private EditText searchText;
    private ImageView clearText;
    private SmartRefreshLayout refreshLayout;

    /**
     * mPage is the page that was last requested, stepped back when its request fails. mPages is
     * the total page count from the last list response. Load-more stops once mPage reaches mPages.
     */
    private int mPage = 1;
    private int mPages = 1;

    /**
     * initView must run before initData because the response callbacks write into brandAdapter.
     * mPage and mData are reset because the fragment's fields outlive a destroyed view, and a
     * recreated view would otherwise resume paging or show duplicated rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand, container, false);
        initView(view);
        mPage = 1;
        mData.clear();
        initData();
        loadData();
        onClickView();
        return view;
    }

    private void onClickView() {
        clearText.setOnClickListener(view -> {
            searchText.setText("");
            brandView.setVisibility(View.VISIBLE);
            searchRv.setVisibility(View.GONE);
        });

        // Any editor action runs a search with the box's current text. Returning true consumes the
        // action.
        searchText.setOnEditorActionListener((textView, i, keyEvent) -> {
            searchBrandList(searchText.getText().toString());
            return true;
        });
    }

    private void loadData() {
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The refresh animation is ended after a 2000 ms delay no matter how the new requests
            // turn out.
            refreshLayout.finishRefresh(2000);
            mData.clear();
            // The adapter is told right away that the list is empty, so old rows vanish before
            // page 1 arrives.
            brandAdapter.notifyDataSetChanged();
            mPage = 1;
            initData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.finishLoadMore(2000);
            // With mPages 3, an mPage of 2 becomes 3 and page 3 is requested, while an mPage of 3
            // sends nothing. The name is always "", so load-more pages the unfiltered list even
            // while search results are showing.
            if (mPage < mPages) {
                mPage++;
                brandList("");
            }
        });
    }

    /**
     * Reads the saved token from MMKV under "token" and passes it to the banner and recommendation
     * calls. The brand list call does not take it.
     */
    private void initData() {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().brandBanner(token, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BrandBannerBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BrandBannerBean brandBannerBean) {
                        // A non-200 code keeps the previous banner list, and the chain goes on to
                        // the recommendations.
                        if (brandBannerBean.getCode() == 200) {
                            mBannerList = brandBannerBean.getResult();
                            brandAdapter.setData(mBannerList);
                        }
                        brandReco(token);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void brandReco(String token) {
        RetrofitClient.getInstance().apiService().brandReco(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BrandRecoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BrandRecoBean brandRecoBean) {
                        if (brandRecoBean.getCode() == 200) {
                            mRecList = brandRecoBean.getResult();
                            brandAdapter.setRecList(mRecList);
                        }
                        // Uses the current mPage, which is 1 here after view creation or a
                        // refresh.
                        brandList("");
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void brandList(String name) {
        // Asks for mPage with 10 records per page, filtered by name.
        RetrofitClient.getInstance().apiService().brandList(mPage, 10,name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BrandListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BrandListBean brandListBean) {
                        if (brandListBean.getCode() == 200) {
                            // mPages is taken from every successful page, so a change in the
                            // server's total is picked up on the next load.
                            mPages = brandListBean.getResult().getPages();
                            mData.addAll(brandListBean.getResult().getRecords());
                            brandAdapter.setBrandList(mData);
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Steps back so the next load-more asks for the same page again. If page 1
                        // fails, mPage drops to 0 and mPages is still 1, so the next load-more
                        // raises it back to 1 and retries page 1.
                        mPage--;
                        dismissLoading();
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks for the first page, with a page size of 10. Only this one response's records go to the
     * search adapter.
     */
    private void searchBrandList(String name) {
        RetrofitClient.getInstance().apiService().brandList(1, 10,name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BrandListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BrandListBean brandListBean) {
                        if (brandListBean.getCode() == 200) {
                            // The search grid replaces the brand grid only on a 200 code. Any
                            // other code leaves whichever grid was showing.
                            brandView.setVisibility(View.GONE);
                            searchRv.setVisibility(View.VISIBLE);
                            searchAdapter.setList(brandListBean.getResult().getRecords());
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView(View view) {
        searchText = view.findViewById(R.id.brand_search_text);
        clearText = view.findViewById(R.id.brand_search_clear);
        refreshLayout = view.findViewById(R.id.brand_refreshLayout);
        brandView = view.findViewById(R.id.brand_view);

        brandRv = view.findViewById(R.id.brand_Rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // view types 1 and 2 take the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is attached further down in this method, before any layout pass asks
                // for span sizes. Every type other than 1 or 2 takes one of the two columns, so
                // two such items share a row.
                int type = Objects.requireNonNull(brandRv.getAdapter()).getItemViewType(position);
                if (type == 1) {
                    return gridLayoutManager.getSpanCount();
                } else if (type == 2) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        brandRv.setLayoutManager(gridLayoutManager);
        brandAdapter = new BrandAdapter();
        brandRv.setAdapter(brandAdapter);
        brandAdapter.setContext(getActivity());
        // The adapter starts out holding the three lists, which are empty at first creation.
        brandAdapter.setData(mBannerList);
        brandAdapter.setRecList(mRecList);
        brandAdapter.setBrandList(mData);

        searchRv = view.findViewById(R.id.brand_search_rv);
        // The search grid has no span lookup, so each result takes one of the two columns.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), 2);
        searchRv.setLayoutManager(gridLayoutManager2);
        searchAdapter = new BrandSearchAdapter();
        searchRv.setAdapter(searchAdapter);
        searchAdapter.setContext(getActivity());
    }

}
