/*
 * Builds the home screen from two chained requests: the home-page data, sent with the stored
 * token, then a paged product list of type 1. initData shows a loading indicator and passes the
 * home result to the adapter. It may pop up an ad dialog, then calls piecesList for the current
 * product page. Pull-to-refresh clears the products and repeats the whole chain. Load-more fetches
 * only further product pages, bounded by the page count of the last product result. Subscriptions
 * go into the disposables collection inherited from BaseFragment, and a four-column grid sizes
 * each row by the adapter's view type.
 */
package com.garnevio.rongou.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.HomeOneBean;
import com.garnevio.rongou.bean.StarProductBean;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;
import com.garnevio.rongou.ui.activity.ClassifyItemListActivity;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;
import com.garnevio.rongou.ui.activity.CouponCenterActivity;
import com.garnevio.rongou.ui.activity.SpecialWebActivity;
import com.garnevio.rongou.ui.adapter.HomeAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {
    private HomeAdapter homeAdapter;
    private RecyclerView recyclerView;
    /**
     * 1-based product page number sent as pageNo. Only piecesList reads it.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Latest successful product result. Its getPages() caps load-more, and load-more does nothing
     * until the first one arrives.
     */
    private StarProductBean.ResultDTO resultDTO;
    /**
     * Product rows from every page loaded so far. They are appended on each success and cleared
     * only on refresh or view creation.
     */
    private List<StarProductBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    /**
     * Starts as an empty object so initView can test getAdvertiseVoList() before any response.
     * After a response it keeps the last home data, even across view recreation.
     */
    private HomeOneBean.ResultDTO mData = new HomeOneBean.ResultDTO();
    /**
     * Overwritten by the home response's ad, which may be null. The null check in initData guards
     * showDialog against that.
     */
    private HomeOneBean.ResultDTO.HmHomeAdDTO homeAdDTO = new HomeOneBean.ResultDTO.HmHomeAdDTO();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_home, container, false);
        initView(inflate);
        page = 1;
        mList.clear();
        initData();
        // Listeners are registered after the first request has started, so a refresh cannot begin
        // before the initial load has been sent.
        loadData();
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The dialog is not cancelable, so the close button and image taps that match a case are the
     * only ways to dismiss it.
     */
    private void showDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = View.inflate(getActivity(), R.layout.pop_window_home_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        ImageView closeDialog = dialog.findViewById(R.id.home_close_dialog);
        ImageView dialogImage = dialog.findViewById(R.id.dialog_image);
        closeDialog.setOnClickListener(v->{
            // Stores "1" under "coupon". initData shows the dialog only while that value equals
            // "0", so closing the dialog this way stops it from appearing again.
            MMKVUtil.getMmkv().encode("coupon","1");
            dialog.dismiss();
        });
        Glide.with(getActivity()).load(homeAdDTO.getPic()).into(dialogImage);
        dialogImage.setOnClickListener(v->{
            // skipType picks the destination screen, and skipId is passed under a key specific to
            // each screen. Type 3 passes the ad URL instead, and type 5 passes nothing. Any other
            // value opens nothing and leaves the dialog showing.
            switch (homeAdDTO.getSkipType()) {
                case 0:
                    Intent intent3 = new Intent(getActivity(), CommodityDetailActivity.class);
                    intent3.putExtra("baseId",homeAdDTO.getSkipId());
                    getActivity().startActivity(intent3);
                    dialog.dismiss();
                    break;
                case 1:
                    Intent intent = new Intent(getActivity(), ClassifyItemListActivity.class);
                    intent.putExtra("title","商品");
                    intent.putExtra("skip",homeAdDTO.getSkipId());
                    getActivity().startActivity(intent);
                    dialog.dismiss();
                    break;
                case 2:
                    Intent intent1 = new Intent(getActivity(), BrandSecondActivity.class);
                    intent1.putExtra("brandId",homeAdDTO.getSkipId());
                    getActivity().startActivity(intent1);
                    dialog.dismiss();
                    break;
                case 3:
                    Intent intent2 = new Intent(getActivity(), SpecialWebActivity.class);
                    intent2.putExtra("sUrl",homeAdDTO.getUrl());
                    getActivity().startActivity(intent2);
                    dialog.dismiss();
                    break;
                case 5:
                    Intent intent4 = new Intent(getActivity(), CouponCenterActivity.class);
                    getActivity().startActivity(intent4);
                    dialog.dismiss();
                    break;
            }
        });
    }

    private void loadData() {
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            refreshLayout1.finishRefresh(2000);
            mList.clear();
            // Tells the adapter right after clearing, so the old product rows disappear before the
            // reload arrives.
            homeAdapter.notifyDataSetChanged();
            page = 1;
            // Refresh restarts with the home request. Its success then requests product page 1,
            // since page was reset first.
            initData();
        }); refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            refreshLayout1.finishLoadMore(2000);
            // Load-more skips the home request and pages only the products. Example: with 5 pages
            // and page 2, page becomes 3 and that page is fetched.
            if (resultDTO != null && page < resultDTO.getPages()) {
                page++;
                piecesList();
            }
        });
    }

    private void piecesList() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("pageNo",page);
        maps.put("pageSize",10);
        // type is always 1 for this list.
        maps.put("type",1);
        RetrofitClient.getInstance().apiService().product(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StarProductBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(StarProductBean bean) {
                        if (bean.getCode() == 200) {
                            resultDTO = bean.getResult();
                            // Appends to the existing rows. This depends on the refresh handler
                            // and onCreateView having cleared the list before page 1 is requested.
                            mList.addAll(bean.getResult().getRecords());
                            homeAdapter.setPiecesList(mList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error steps page back, so the next load-more asks for the same
                        // page again.
                        page--;
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initData() {
        // Both onNext and onError dismiss this indicator, whatever the response code.
        showLoading();
        String token= MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().homePage(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeOneBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(HomeOneBean bean) {
                        if (bean.getCode() == 200) {
                            mData = bean.getResult();
                            homeAdapter.setData(mData);
                            homeAdDTO = bean.getResult().getHmHomeAd();
                            String couponFlag = MMKVUtil.getMmkv().decodeString("coupon");
                            // Shows the popup only when an ad object exists and the stored
                            // "coupon" value is exactly "0".
                            if (homeAdDTO!=null && "0".equals(couponFlag)) {
                                    showDialog();
                            }
                            // Products are requested only after a 200 home response. Any other
                            // code loads neither home data nor products.
                            piecesList();
                        }
                        dismissLoading();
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

    private void initView(View inflate) {
        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        recyclerView = inflate.findViewById(R.id.home_recycler);
        // Four spans per row, and getSpanSize below divides them among the items.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 1 to 3 take getSpanCount(), which is 4. Types 4, 5 and any unlisted
                // type also take 4, so each of these fills a full row. Type 6 takes 2, which puts
                // two such items side by side.
                switch (recyclerView.getAdapter().getItemViewType(position)) {
                    case 1:
                        return gridLayoutManager.getSpanCount();
                    case 2:
                        return gridLayoutManager.getSpanCount();
                    case 3:
                        return gridLayoutManager.getSpanCount();
                    case 4:
                        return 4;
                    case 5:
                        return 4;
                    case 6:
                        return 2;
                    default:
                        return 4;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        homeAdapter = new HomeAdapter();
        homeAdapter.setContext(getActivity());
        recyclerView.setAdapter(homeAdapter);
        // On a recreated view, mData still holds the earlier response. The new adapter is filled
        // from it right away instead of waiting for initData to return.
        if (mData.getAdvertiseVoList() != null) {
            homeAdapter.setData(mData);
        }
    }
}
