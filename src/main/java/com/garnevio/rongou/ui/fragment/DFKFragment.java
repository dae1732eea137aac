/*
 * Shows one paged order list and lets the user pay for or cancel an order from a dialog that
 * slides up from the bottom. onCreateView builds the list, requests page 1 through initData, then
 * wires pull-to-refresh, load-more and the adapter's row callbacks. Each order request appends to
 * mList, which the adapter shows and which every position reported by the adapter indexes. Tapping
 * either row button fetches the combined pay list for that row into a dialog. The dialog's pay
 * button goes through goToPay to PayMethodActivity, and its cancel button calls cancelOrder, which
 * reloads from page 1 on success.
 */
package com.garnevio.rongou.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.garnevio.rongou.ui.activity.PayMethodActivity;
import com.garnevio.rongou.ui.adapter.DFKAdapter;
import com.garnevio.rongou.ui.adapter.PayDialogAdapter;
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

public class DFKFragment extends BaseFragment {

    private DFKAdapter dfkAdapter;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView dfkRv;

    /**
     * mPage is the page most recently requested, and mPages is the page count from the latest
     * successful response; load-more sends a request only while mPage < mPages.
     */
    private int mPage = 1;
    private int mPages = 1;

    /**
     * Holds every loaded page in order. Adapter positions index this list, so it must only be
     * cleared together with resetting mPage to 1.
     */
    private List<OrderListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();

    /**
     * Total for the dialog most recently built. The dialog's pay button reads this field when it
     * is tapped, not when the dialog was created, so a later combination response changes the
     * price it passes.
     */
    private double allPrice = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_dfk_list, container, false);

        initView(view);

        // The fields outlive the view and initData only appends, so the list and page are reset
        // before the first request whenever the view is created again.
        mList.clear();
        mPage = 1;
        initData();
        // loadData only registers listeners; the first page comes from the initData call above.
        loadData();

        onClickView();

        return view;
    }

    private void loadData() {
        refreshLayout.setOnRefreshListener(layout -> {
            // Ends the refresh indicator after a 2000 ms delay, whether or not the request has
            // finished.
            layout.finishRefresh(2000);
            // Rows are dropped before page 1 is requested so the reload does not append duplicates
            // to the old rows.
            mList.clear();
            mPage = 1;
            initData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            layout.finishLoadMore(2000);
            // Example: with mPages 3, two pulls request pages 2 and 3; at mPage 3 a pull only
            // closes the footer.
            if (mPage < mPages) {
                mPage++;
                initData();
            }
        });
    }

    private void onClickView() {
        // Both row buttons open the same pay dialog; the cancel request is sent only from the
        // cancel button inside that dialog.
        dfkAdapter.setSelectSuccessful(new DFKAdapter.SelectSuccessful() {
            @Override
            public void onClickCancel(int position, String orderId) {
                showPayListDialog(position, orderId);
            }

            @Override
            public void onClickPay(int position, String orderId) {
                showPayListDialog(position, orderId);
            }
        });
    }

    /**
     * Sends the cancel request. On code 200 it shows a centered toast and rebuilds the list from
     * page 1 with fresh data; any other code shows the server message. A network error does
     * nothing.
     */
    private void cancelOrder(String orderId){
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance()
                .apiService()
                .cancelOrder(token,orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adds the subscription to the disposables container inherited from
                        // BaseFragment.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getCode() == 200){
                            new ToastUtil().showShortToastCenter(getActivity(),"取消成功");
                            mPage =1;
                            mList.clear();
                            initData();
                        }else {
                            new ToastUtil().showShortToastCenter(getActivity(),baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



    /**
     * Requests page mPage and appends its records, then gives the adapter the whole accumulated
     * list. A caller that wants a reload must reset mList and mPage first.
     */
    private void initData() {
        String token = MMKVUtil.getMmkv().decodeString("token");

        Map<String, Object> map = new HashMap<>();
        // type is the only request field that differs among the order list fragments; pageSize 10
        // fixes how many rows each page adds.
        map.put("type", 10);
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
                            // The page count is updated on every success, so load-more compares
                            // against the server's latest total.
                            mPages = orderListBean.getResult().getPages();
                            mList.addAll(orderListBean.getResult().getRecords());
                            dfkAdapter.setList(mList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Steps mPage back so the next load-more pull asks for the same page
                        // again.
                        mPage--;
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Finds the views and attaches the adapter. It must run before loadData and onClickView, which
     * use refreshLayout and dfkAdapter.
     */
    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.order_fukuan_refresh);

        dfkRv = view.findViewById(R.id.order_dfk_Rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        dfkRv.setLayoutManager(layoutManager);
        dfkAdapter = new DFKAdapter();
        dfkRv.setAdapter(dfkAdapter);
        dfkAdapter.setContext(getActivity());
    }


    /**
     * position indexes mList, and the order id sent for the combined pay list comes from that
     * row. orderId is used only by the cancel button.
     */
    private void showPayListDialog(int position, String orderId) {

        String token = MMKVUtil.getMmkv().decodeString("token");
        // The row is read when the tap arrives, so the position must still match mList at that
        // moment.
        String id = mList.get(position).getOrderId();

        RetrofitClient.getInstance()
                .apiService()
                .combination(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DialogPayListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DialogPayListBean dialogPayListBean) {
                        if (dialogPayListBean.getCode() == 200) {

                            // Reset for each response so that reopening the dialog does not add to
                            // the previous total.
                            allPrice = 0;

                            // Example: entries paying 12.5 and 7.5 give 20.0. An empty result
                            // falls back to the row's own pay price.
                            if (dialogPayListBean.getResult().size() > 0) {
                                for (int i = 0; i < dialogPayListBean.getResult().size(); i++) {
                                    allPrice += dialogPayListBean.getResult().get(i).getPayPrice();
                                }
                            } else {
                                allPrice = mList.get(position).getPayPrice();
                            }

                            // A new dialog is built for each response and is not stored in a
                            // field; only its own listeners refer to it.
                            Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);

                            View layout = View.inflate(getActivity(), R.layout.pop_windows_pay_list, null);

                            dialog.setContentView(layout);
                            Window dialogWindow = dialog.getWindow();
                            // 设置Dialog从窗体底部弹出
                            dialogWindow.setGravity(Gravity.BOTTOM);
                            dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);// 添加动画
                            // 宽度铺满，高度包裹内容
                            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            dialog.show();

                            // These views belong to the layout inflated into the dialog, so they
                            // are looked up on the dialog rather than on the fragment's view.
                            RecyclerView payRv = dialog.findViewById(R.id.pay_rv);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            layoutManager.setOrientation(RecyclerView.VERTICAL);
                            payRv.setLayoutManager(layoutManager);
                            PayDialogAdapter payAdapter = new PayDialogAdapter();
                            payRv.setAdapter(payAdapter);
                            payAdapter.setContext(getActivity());
                            payAdapter.setList(dialogPayListBean.getResult());

                            TextView payText = dialog.findViewById(R.id.dialog_pay);
                            TextView cancelText = dialog.findViewById(R.id.dialog_cancel);

                            // The dialog stays open while goToPay loads the order detail.
                            payText.setOnClickListener(v -> {
                                goToPay(position,token,id,allPrice);
                            });

                            cancelText.setOnClickListener(v -> {
                                // Cancel sends the orderId from the adapter, not the id read from
                                // the row above, and closes the dialog without waiting for the
                                // result.
                                cancelOrder(orderId);
                                dialog.dismiss();
                            });

                            ImageView closeImage = dialog.findViewById(R.id.close_pay_dialog_image);

                            closeImage.setOnClickListener(v -> {
                                dialog.dismiss();
                            });

                        }
                    }

                    // If the combination request fails, no dialog opens and nothing is shown.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });




    }

    /**
     * position must still index the same row in mList when the detail arrives. The price travels as
     * text, e.g. 20.0 becomes "20.0".
     */
    private void goToPay(int position,String token,String orderId,double price){
        // The loading indicator is dismissed first in both onNext and onError, so it comes down on
        // success, on a non-200 code and on failure.
        showLoading();
        new RetrofitClient().apiService()
                .orderDetail(token, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(OrderDetailBean orderDetailBean) {
                        dismissLoading();
                        if (orderDetailBean.getCode() == 200) {
                            // The time comes from the detail response and is passed on as the
                            // timer extra.
                            int time = orderDetailBean.getResult().getTime();
                            String productName;
                            // The row must have at least one product. With two or more, the first
                            // SKU name gets a suffix appended; with exactly one, the name is used
                            // as it is.
                            if (mList.get(position).getProductList().size() > 1) {
                                productName = mList.get(position).getProductList().get(0).getSkuName() + "等";
                            } else {
                                productName = mList.get(position).getProductList().get(0).getSkuName();
                            }
                            Intent intent = new Intent(getActivity(), PayMethodActivity.class);
                            // The order extra is read from mList again rather than taken from
                            // orderId; both come from the same row as long as position is
                            // unchanged.
                            intent.putExtra("order",mList.get(position).getOrderId());
                            intent.putExtra("product",productName);
                            intent.putExtra("timer",time);
                            intent.putExtra("price",String.valueOf(price));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
