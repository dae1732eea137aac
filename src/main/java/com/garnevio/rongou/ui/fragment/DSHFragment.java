/*
 * Shows a paged order list whose rows offer receipt confirmation, a logistics view and an
 * after-sale entry. Loading works as in the other order list fragments: initData appends each page
 * to mList, refresh restarts at page 1, and load-more runs while mPage < mPages. The adapter
 * reports row positions, which onClickView resolves against mList to start LogisticsActivity or to
 * call daiShouHuoData. The after-sale callback instead receives the order id and status directly.
 * A confirmed receipt reloads the list from page 1.
 */
package com.garnevio.rongou.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.OrderListBean;
import com.garnevio.rongou.ui.activity.AfterSaleActivity;
import com.garnevio.rongou.ui.activity.LogisticsActivity;
import com.garnevio.rongou.ui.adapter.DSHAdapter;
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

public class DSHFragment extends BaseFragment {

    private DSHAdapter dshAdapter;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView dshRv;

    private int mPage = 1;
    private int mPages = 1;

    /**
     * Every position the adapter reports indexes this list, so it must hold the same rows the
     * adapter shows.
     */
    private List<OrderListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_dsh_list, container, false);

        initView(view);

        // Clears state left from an earlier view, because initData only appends.
        mList.clear();
        mPage = 1;
        initData();
        loadData();

        onClickView();


        return view;
    }


    private  void onClickView(){
        // The logistics and receipt callbacks need a valid position into mList; the after-sale
        // callback does not read mList.
        dshAdapter.setSelectShouHuo(new DSHAdapter.SelectShouHuo() {
            @Override
            public void shouHuo(int position) {
                daiShouHuoData(position);
            }

            @Override
            public void wuLiu(int position) {
                // Passes the row's express company, number and name as the Com, Sn and exName
                // extras.
                Intent intent = new Intent(getActivity() ,LogisticsActivity.class);
                intent.putExtra("Com",mList.get(position).getExpressCom());
                intent.putExtra("Sn",mList.get(position).getExpressSn());
                intent.putExtra("exName",mList.get(position).getExpressName());
                startActivity(intent);
            }

            @Override
            public void shouHou(String orderId, int status) {
                // Passes the order id and status exactly as the adapter supplied them.
                Intent intent = new Intent(getActivity(), AfterSaleActivity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("status",status);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends receipt confirmation for the row's order. On code 200 it shows a centered toast and
     * reloads from page 1; any other code shows the server message.
     */
    private void daiShouHuoData(int position){
        String token = MMKVUtil.getMmkv().decodeString("token");
        String orderId = mList.get(position).getOrderId();

        RetrofitClient.getInstance()
                .apiService()
                .confirmReceipt(token,orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {

                        if (baseBean.getCode() == 200){
                            new ToastUtil().showShortToastCenter(getActivity(),"已确认收货");

                            // Clearing the list and resetting mPage before initData makes the
                            // reload replace the rows instead of appending to them.
                            mList.clear();
                            mPage = 1;
                            initData();
                        }else {
                            new ToastUtil().showShortToastCenter(getActivity(),baseBean.getMessage());
                        }
                    }

                    // A failed confirmation request shows nothing and leaves the list unchanged.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void loadData() {
        // Ends the indicator after a 2000 ms delay, regardless of when the request returns.
        refreshLayout.setOnRefreshListener(layout -> {
            layout.finishRefresh(2000);
            mList.clear();
            mPage = 1;
            initData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            layout.finishLoadMore(2000);
            // Example: with mPage 1 and mPages 1, a pull sends no request.
            if (mPage < mPages) {
                mPage++;
                initData();
            }
        });
    }

    /**
     * Appends page mPage to mList and gives the adapter the whole list; a reload must reset mList
     * and mPage first.
     */
    private void initData() {
        String token = MMKVUtil.getMmkv().decodeString("token");

        Map<String, Object> map = new HashMap<>();
        // Only the type value differs from the other order list requests.
        map.put("type", 30);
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
                            dshAdapter.setList(mList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Steps mPage back so the next pull retries the same page.
                        mPage--;
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Must run before loadData and onClickView, which use refreshLayout and dshAdapter.
     */
    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.order_dsh_refresh);
        dshRv = view.findViewById(R.id.order_dsh_Rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        dshRv.setLayoutManager(layoutManager);
        dshAdapter = new DSHAdapter();
        dshRv.setAdapter(dshAdapter);
        dshAdapter.setContext(getActivity());
    }


}
