/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list and runs the actions offered
 * on each row. onCreateView builds the list, reads the stored token, fetches page 1, wires refresh
 * and load-more, and then attaches the adapter callbacks. Every fetched page is appended to mList,
 * and the adapter reports row positions that index into that same list. A successful delete,
 * cancel or receipt confirmation clears mList and reloads from page 1. Payment first asks the
 * server for the combined payable orders, then shows a bottom dialog, then loads the order detail,
 * and finally opens PayMethodActivity.
 */
package com.garnevio.rongou.ui.fragment;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.DialogPayListBean;
import com.garnevio.rongou.bean.OrderDetailBean;
import com.garnevio.rongou.bean.OrderListBean;
import com.garnevio.rongou.ui.activity.AfterSaleActivity;
import com.garnevio.rongou.ui.activity.LogisticsActivity;
import com.garnevio.rongou.ui.activity.PayMethodActivity;
import com.garnevio.rongou.ui.adapter.MyOrderListAllAdapter;
import com.garnevio.rongou.ui.adapter.PayDialogAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class MyOrderAllFragment extends BaseFragment {
    private RecyclerView myOrderListAllRv;
    /**
     * One-based page number sent as pageNo. Load-more increments it; refresh and any successful
     * row action reset it to 1.
     */
    private int mPage = 1;
    /**
     * Total page count from the last successful list response. Load-more fetches only while mPage
     * is below it, so with 3 pages it requests pages 2 and 3 and then stops.
     */
    private int mPages = 1;
    private SmartRefreshLayout refreshLayout;
    private MyOrderListAllAdapter allAdapter;
    /**
     * Records from every loaded page in server order. Adapter positions are used as indexes into
     * this list, so it must stay equal to what the adapter was last given.
     */
    private List<OrderListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    /**
     * Token read once when the view is created and used by the delete, cancel and confirm-receipt
     * requests. initData and showPayListDialog each read their own copy instead.
     */
    private String token;
    /**
     * Total amount offered for payment. It is recomputed each time the payment dialog's data
     * arrives.
     */
    private double allPrice = 0.00;

    @SneakyThrows
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order_all, container, false);
        // initView must run before initData and onClickView, because both use allAdapter, which is
        // created there.
        initView(view);
        token = MMKVUtil.getMmkv().decodeString("token");
        // The field survives view recreation, so clearing the list and resetting the page stops
        // old records from being appended to again.
        mList.clear();
        mPage = 1;
        initData();
        loadData();
        onClickView();
        return view;
    }

    private void onClickView() {
        // Row actions arrive either as a position, which indexes mList, or as an order id taken
        // from the row.
        allAdapter.setAllOrder(new MyOrderListAllAdapter.SelectAllOrder() {
            @Override
            public void toWuLiu(int position) {
                Intent intent = new Intent(getActivity(), LogisticsActivity.class);
                // The logistics screen gets the carrier code, tracking number and carrier name
                // straight from the tapped record.
                intent.putExtra("Com", mList.get(position).getExpressCom());
                intent.putExtra("Sn", mList.get(position).getExpressSn());
                intent.putExtra("exName", mList.get(position).getExpressName());
                startActivity(intent);
            }

            @Override
            public void toShouHuo(String orderId) {
                shouhuoData(orderId);
            }

            @Override
            public void toShouHou(String orderId, int status) {
                Intent intent = new Intent(getActivity(), AfterSaleActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("status", status);
                startActivity(intent);
            }

            @Override
            public void toZhiFu(int position, String orderId) {
                // Paying opens the combined-payment dialog; it does not go straight to the payment
                // screen.
                showPayListDialog(position, orderId);
            }

            @Override
            public void toQuXiao(int position, String orderId) {
                // Cancelling opens the same dialog, and only that dialog's cancel button sends the
                // cancel request.
                showPayListDialog(position, orderId);
            }

            @SneakyThrows
            @Override
            public void toShanChu(String orderId) {
                delOrderData(orderId);
            }
        });

    }

    private void payOrderData(int position) {
        // The label is the first SKU name, with "等" appended when the order has more than one
        // product; for example, products A and B give "A等". An empty product list would throw on
        // get(0).
        String productName = null;
        if (mList.get(position).getProductList().size() > 1) {
            productName = mList.get(position).getProductList().get(0).getSkuName() + "等";
        } else
            productName = mList.get(position).getProductList().get(0).getSkuName();
        Intent intent = new Intent(getActivity(), PayMethodActivity.class);
        intent.putExtra("order", mList.get(position).getOrderId());
        intent.putExtra("product", productName);
        // Sends the record's own time value under "time", and the price as a string.
        intent.putExtra("time", mList.get(position).getTime());
        intent.putExtra("price", String.valueOf(mList.get(position).getPayPrice()));
        startActivity(intent);
    }

    @SneakyThrows
    private void delOrderData(String orderId) {
        // Every showLoading here is matched by a dismissLoading in both onNext and onError.
        // onComplete leaves the spinner alone.
        showLoading();
        RetrofitClient.getInstance().apiService().delOrder(token, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Each subscription is added to the fragment's disposables collection.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean delOrderBean) {
                        dismissLoading();
                        // The response body is used only for its code. On success the whole list
                        // is reloaded from page 1 so it reflects the server after the delete.
                        if (delOrderBean.getCode() == 200) {
                            mPage = 1;
                            mList.clear();
                            initData();
                        } else {
                            // A non-200 code shows the server's message and leaves the list
                            // untouched.
                            new ToastUtil().showShortToastCenter(getActivity(), delOrderBean.getMessage());
                            return;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A network failure only hides the spinner; no message is shown.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }


                });
    }

    @SneakyThrows
    private void cancelOrderData(String orderId) {
        showLoading();
        RetrofitClient.getInstance().apiService().cancelOrder(token, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean cancelOrderBean) {
                        dismissLoading();
                        // Same reload-on-success rule as delete; a failure code shows the server's
                        // message instead.
                        if (cancelOrderBean.getCode() == 200) {
                            mPage = 1;
                            mList.clear();
                            initData();
                        } else {
                            new ToastUtil().showShortToastCenter(getActivity(), cancelOrderBean.getMessage());
                            return;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed request only hides the spinner.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }


                });
    }


    @SneakyThrows
    private void shouhuoData(String orderId) {
        showLoading();
        RetrofitClient.getInstance().apiService().confirmReceipt(token, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean statusBean) {
                        dismissLoading();
                        // After receipt is confirmed the list is reloaded from page 1, so the
                        // row's new state comes from the server.
                        if (statusBean.getCode() == 200) {
                            mPage = 1;
                            mList.clear();
                            initData();
                        } else {
                            new ToastUtil().showShortToastCenter(getActivity(), statusBean.getMessage());
                            return;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed request only hides the spinner.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }


                });
    }

    private void loadData() {
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // finishRefresh(2000) ends the refresh animation after 2000 ms, whether or not the
            // request has finished.
            refreshLayout1.finishRefresh(2000);
            // Clearing before the fetch means the reloaded page 1 replaces the list rather than
            // being appended to it.
            mList.clear();
            mPage = 1;
            initData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout12 -> {
            // The load-more animation also ends after 2000 ms, even when no further page is
            // requested.
            refreshLayout12.finishLoadMore(2000);
            if (mPage < mPages) {
                mPage++;
                initData();
            }
        });
    }


    @SneakyThrows
    private void initData() {
        showLoading();
        // Reads the token fresh into a local variable that shadows the field.
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        // Fixed filter type 0, and pages of 10 records.
        map.put("type", 0);
        map.put("pageNo", mPage);
        map.put("pageSize", 10);
        RetrofitClient.getInstance().apiService().orderList(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull OrderListBean orderListBean) {
                        dismissLoading();
                        // A non-200 code leaves mList, mPage and mPages unchanged and shows
                        // nothing.
                        if (orderListBean.getCode() == 200) {
                            // Page count and records are taken from the same response. The full
                            // accumulated list is handed to the adapter each time, so loading page
                            // 2 of 3 shows up to 20 rows.
                            mPages = orderListBean.getResult().getPages();
                            mList.addAll(orderListBean.getResult().getRecords());
                            allAdapter.setData(mList);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // Stepping the page back lets the next load-more ask for the same page
                        // again. If page 1 fails, mPage becomes 0, and with mPages still 1 the
                        // next load-more raises it back to 1 and retries.
                        mPage--;
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }


                });

    }


    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.order_all_refresh);
        myOrderListAllRv = view.findViewById(R.id.my_order_list_all_Rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Orders are laid out in a single vertical column.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myOrderListAllRv.setLayoutManager(linearLayoutManager);
        allAdapter = new MyOrderListAllAdapter();
        myOrderListAllRv.setAdapter(allAdapter);
        allAdapter.setContext(getActivity());
    }

    @SneakyThrows
    private void showPayListDialog(int position, String orderId) {
        // No spinner is shown for this request, so neither callback dismisses one.
        String token = MMKVUtil.getMmkv().decodeString("token");
        // The combination request uses the row's own order id. The orderId parameter is used only
        // by the dialog's cancel button.
        String orderIds = mList.get(position).getOrderId();
        RetrofitClient.getInstance().apiService().combination(token, orderIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DialogPayListBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull DialogPayListBean listBean) {
                        if (listBean.getCode() == 200) {
                            // Reset first so a previous dialog's total is not added to. The
                            // payPrice values of all returned entries are summed, so 12.5 and 7.5
                            // give 20.0. An empty result falls back to the tapped row's payPrice.
                            allPrice = 0.00;
                            if (listBean.getResult().size() > 0) {
                                for (int i = 0; i < listBean.getResult().size(); i++) {
                                    allPrice = allPrice + listBean.getResult().get(i).getPayPrice();
                                }
                            } else {
                                allPrice = mList.get(position).getPayPrice();
                            }
                            // The dialog is anchored to the bottom of the screen, full width and
                            // as tall as its content, using the menu animation style.
                            Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
                            View inflate = View.inflate(getActivity(), R.layout.pop_windows_pay_list, null);
                            dialog.setContentView(inflate);
                            Window dialogWindow = dialog.getWindow();
                            dialogWindow.setGravity(Gravity.BOTTOM);
                            dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
                            dialogWindow.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                            RecyclerView recyclerView = dialog.findViewById(R.id.pay_rv);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            PayDialogAdapter adapter = new PayDialogAdapter();
                            recyclerView.setAdapter(adapter);
                            adapter.setContext(getActivity());
                            // Lists the returned entries whose prices make up allPrice.
                            adapter.setList(listBean.getResult());
                            TextView payButton=dialog.findViewById(R.id.dialog_pay);
                            TextView cancelBtn=dialog.findViewById(R.id.dialog_cancel);
                            // The pay button passes the summed total and the row's order id, and
                            // it does not close the dialog.
                            payButton.setOnClickListener(v -> goToPay(position, token, orderIds, allPrice));
                            cancelBtn.setOnClickListener(v ->{
                                // Sends the cancel request for the order and closes the dialog at
                                // once. The list reloads only if the server answers with code 200.
                                cancelOrderData(orderId);
                                dialog.dismiss();
                            });

                            ImageView imageView = dialog.findViewById(R.id.close_pay_dialog_image);
                            // The close icon only dismisses the dialog, without any request.
                            imageView.setOnClickListener(v -> dialog.dismiss());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }


                });

    }

    @SneakyThrows
    private void goToPay(int position, String token, String orderIds, double price) {
        showLoading();
        // Fetches the order detail to get a current time value for the payment screen.
        new RetrofitClient().apiService().orderDetail(token, orderIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderDetailBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull OrderDetailBean orderDetailBean) {
                        dismissLoading();
                        // A non-200 code only hides the spinner, and the payment screen is not
                        // opened.
                        if (orderDetailBean.getCode() == 200) {
                            // Unlike payOrderData, the time comes from the detail response and is
                            // sent as an int under "timer".
                            int time = orderDetailBean.getResult().getTime();
                            String productName = null;
                            // Same label rule as payOrderData: the first SKU name, plus "等" when
                            // there are several products.
                            if (mList.get(position).getProductList().size() > 1) {
                                productName = mList.get(position).getProductList().get(0).getSkuName() + "等";
                            } else
                                productName = mList.get(position).getProductList().get(0).getSkuName();
                            Intent intent = new Intent(getActivity(), PayMethodActivity.class);
                            intent.putExtra("order", mList.get(position).getOrderId());
                            intent.putExtra("product", productName);
                            intent.putExtra("timer", time);
                            // The price is the dialog's summed total as a string, not the row's
                            // own payPrice.
                            intent.putExtra("price", String.valueOf(price));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed detail request only hides the spinner.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }


                });
    }
}
