/*
 * Runs the order confirmation screen. The purchase passed in the intent goes to a preview request,
 * and its answer fills the address, products, freight and price, then starts the coupon list
 * request and, when an address is present, a freight check for that area. A bottom dialog lets the
 * user pick coupons, and each pick goes to a mutex request whose answer sets the discount and the
 * selected ids. The callbacks share mData, allPrice, youHuiPrice, AfterPrice, optionList and
 * commitCoupons. commitOrder submits mData with the discount and ids, then opens the payment
 * screen with the payable price.
 */
package com.garnevio.rongou.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.BuyBean;
import com.garnevio.rongou.bean.CommitOrderBean;
import com.garnevio.rongou.bean.CouponMutexBean;
import com.garnevio.rongou.bean.FreightBean;
import com.garnevio.rongou.bean.GenerateOrderBean;
import com.garnevio.rongou.bean.GetSelectCoupon;
import com.garnevio.rongou.bean.OrderCouponListBean;
import com.garnevio.rongou.ui.adapter.CommitOrderTemplateAdapter;
import com.garnevio.rongou.ui.adapter.OrderCouponDialogAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CommitOrderActivity extends BaseActivity {

    private RecyclerView commitRv;
    private ImageView ivBack;
    private TextView orderName;
    private TextView userPhone;
    private TextView orderAddress;
    /**
     * Starts empty, so the submit button only toasts until a preview with an address arrives or an
     * address is chosen; commitOrder serializes it as the order body.
     */
    private CommitOrderBean.ResultDTO mData = new CommitOrderBean.ResultDTO();
    /**
     * Purchase read from the intent extra "buyBean"; it is sent unchanged as the body of both the
     * preview and the coupon list requests.
     */
    private BuyBean buyBean;
    private String mName = "";
    private TextView userName;
    private TextView userID;
    private TextView commodityNum;
    private TextView yunFei;
    private TextView youHui;
    private TextView orderPrice;
    private TextView commitBtn;
    private RelativeLayout selectLocal;
    private TextView showText;
    /**
     * Total from the preview; every payable price is computed from it minus youHuiPrice.
     */
    private double allPrice;
    private CommitOrderBean bean = new CommitOrderBean();
    private LinearLayout CouponViewBtn;
    /**
     * Usable coupons; the dialog shows them on its first tab, and selectCoupon indexes them by
     * adapter position.
     */
    private List<OrderCouponListBean.ResultDTO.UseListDTO> mUseList = new ArrayList<>();
    private List<OrderCouponListBean.ResultDTO.UnUseListDTO> mUnList = new ArrayList<>();
    /**
     * Coupon ids the server has chosen: first the optimal list, then each accepted mutex
     * selection. The dialog highlights them, and a refused or failed mutex request restores
     * commitCoupons to them.
     */
    private List<String> optionList = new ArrayList<>();
    private ImageView closeImage;
    private TextView CouponSelectFalse;
    private TextView CouponSelectTrue;
    private RecyclerView CouponRv;
    private OrderCouponDialogAdapter dialogAdapter;
    /**
     * Gson snapshots of the preview products and coupon lists; selectCoupon parses proJson,
     * useJson and mListJson back into request types for each mutex call.
     */
    private String proJson, useJson, mListJson, optimalJson;
    private List<GetSelectCoupon> getSelectCoupons = new ArrayList<>();
    /**
     * Ids sent as couponUserList when the order is submitted.
     */
    private List<String> commitCoupons = new ArrayList<>();
    /**
     * Discount; it is zero until the coupon list answers, so the first setData shows the full
     * total as payable.
     */
    private double youHuiPrice;
    private double AfterPrice;
    private TextView localShow;
    private CommitOrderTemplateAdapter commitOrderTemplateAdapter;
    private GetSelectCoupon coupon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The layout must be set before initView looks up its views, and initView must run before
        // initData because the response callbacks write into those views and the product adapter.
        setContentView(R.layout.activity_commit_order);
        buyBean = (BuyBean) getIntent().getSerializableExtra("buyBean");
        initView();
        initData();
        onClickView();
    }

    /**
     * Posts buyBean as JSON with the stored token. On code 200 it fills the screen, snapshots the
     * products and then requests coupons. Any response or error hides the loading view, and a
     * non-200 code leaves the screen unfilled with no message.
     */
    private void initData() {
        mUseList.clear();
        mUnList.clear();
        showLoading();
        String json = JSON.toJSONString(buyBean);
        String token = MMKVUtil.getMmkv().decodeString("token");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitClient.getInstance().apiService().ConfirmOrder(token, body)
                .subscribeOn(Schedulers.io())           //在子线程中进行 Http 访问
                .observeOn(AndroidSchedulers.mainThread()) //UI 线程处理返回接口
                .subscribe(new Observer<CommitOrderBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CommitOrderBean commitOrderBean) {
                        dismissLoading();
                        if (commitOrderBean.getCode() == 200) {
                            bean = commitOrderBean;
                            setData(commitOrderBean.getResult());
                            // setData already received the result directly; mData is what later
                            // clicks, address changes and the submit read.
                            mData = commitOrderBean.getResult();
                            Gson gson = new Gson();
                            proJson = gson.toJson(commitOrderBean.getResult().getProducts());
                            // Started only after setData has set allPrice, so the coupon response
                            // subtracts its discount from the real total.
                            getOrderCouponList();
                            if (commitOrderBean.getResult().getAddress() != null) {
                                String districtCode = commitOrderBean.getResult().getAddress().getDistrictCode();
                                String spuIds = "";
                                // Every product group is scanned. Each id gets a leading
                                // comma, so ids 5 and 9 give ",5,9", and an empty group gives "".
                                for (int g = 0; g < commitOrderBean.getResult().getProducts().size(); g++) {
                                    for (int i = 0; i < commitOrderBean.getResult().getProducts().get(g).getList().size(); i++) {
                                        spuIds += "," + commitOrderBean.getResult().getProducts().get(g).getList().get(i).getSpuId();
                                    }
                                }
                                // The freight check needs both the area code and the ids; without
                                // an address it is not run here.
                                isShowLocalText(districtCode, spuIds);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //优惠券
    private void getOrderCouponList() {
        // Sends the same buyBean body as the preview. On code 200 it replaces the coupon lists and
        // the discount and recomputes the payable price. Otherwise it toasts the server message,
        // or the exception text on error.
        String token = MMKVUtil.getMmkv().decodeString("token");
        String json = JSON.toJSONString(buyBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitClient.getInstance().apiService().orderCouponList(token, body)
                .subscribeOn(Schedulers.io())           //在子线程中进行 Http 访问
                .observeOn(AndroidSchedulers.mainThread()) //UI 线程处理返回接口
                .subscribe(new Observer<OrderCouponListBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull OrderCouponListBean orderCouponListBean) {
                        if (orderCouponListBean.getCode() == 200) {
                            youHuiPrice = orderCouponListBean.getResult().getPreferentialPrice();
                            // These references are replaced by the server lists. selectCoupon
                            // indexes mUseList by adapter position, so the dialog must show this
                            // same list.
                            mUseList = orderCouponListBean.getResult().getUseList();
                            mUnList = orderCouponListBean.getResult().getUnUseList();
                            optionList = orderCouponListBean.getResult().getOptimalList();
                            Gson gson = new Gson();
                            // useJson holds the usable list. selectCoupon sends it as the
                            // useList field.
                            useJson = gson.toJson(orderCouponListBean.getResult().getUseList());
                            mListJson = gson.toJson(orderCouponListBean.getResult().getList());
                            optimalJson = gson.toJson(orderCouponListBean.getResult().getOptimalList());
                            youHui.setText("-￥" + orderCouponListBean.getResult().getPreferentialPrice());
                            // Payable price is total minus discount, taken in decimal. For example,
                            // 100.3 - 20.1 gives "￥80.2", not 80.19999999999999. Plain double
                            // concatenation adds no fixed decimals.
                            // commitOrder passes it to the payment screen.
                            AfterPrice = BigDecimal.valueOf(allPrice).subtract(BigDecimal.valueOf(youHuiPrice)).doubleValue();
                            orderPrice.setText("￥" + AfterPrice);
                            // Submitting without opening the dialog therefore uses the server's
                            // optimal coupons.
                            commitCoupons = orderCouponListBean.getResult().getOptimalList();


                        } else {
                            new ToastUtil().showShortToastCenter(CommitOrderActivity.this, orderCouponListBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        new ToastUtil().showShortToast(CommitOrderActivity.this, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Also resets allPrice from totalPrice, and the payable price from it and the discount so far.
     * It needs at least one product group, because get(0) is called on the list.
     */
    private void setData(CommitOrderBean.ResultDTO result) {
        allPrice = result.getTotalPrice();
        AfterPrice = BigDecimal.valueOf(allPrice).subtract(BigDecimal.valueOf(youHuiPrice)).doubleValue();
        // Shown with plain double concatenation, for example 100.0 - 0.0 shows "￥100.0".
        orderPrice.setText("￥" + AfterPrice);
        if (result.getAddress() != null) {
            orderName.setText(result.getAddress().getName());
            userPhone.setText(result.getAddress().getPhone());
            // Parts are joined with no separator, in province, city, district, detail order.
            String address = result.getAddress().getProvince() + result.getAddress().getCity() + result.getAddress().getDistrict() + result.getAddress().getDetail();
            orderAddress.setText(address);
            userName.setText(result.getAddress().getRealName());
            userID.setText(result.getAddress().getIdCard());
            showText.setVisibility(View.GONE);
            orderName.setVisibility(View.VISIBLE);
            userPhone.setVisibility(View.VISIBLE);
            orderAddress.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            userID.setVisibility(View.VISIBLE);
        } else {
            showText.setVisibility(View.VISIBLE);
            orderName.setVisibility(View.GONE);
            userPhone.setVisibility(View.GONE);
            orderAddress.setVisibility(View.GONE);
            userName.setVisibility(View.GONE);
            userID.setVisibility(View.GONE);
        }
        // The adapter gets every product group.
        commitOrderTemplateAdapter.setProductsDTOList(result.getProducts());
        yunFei.setText("￥" + result.getFreight());
        // Counts only the first group's items. Groups of 2 and 3 items show "共2件".
        commodityNum.setText("共" + result.getProducts().get(0).getList().size() + "件");
    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> {
            finish();
        });
        commitBtn.setOnClickListener(v -> {
            // mData's address is null until a preview returns one or onActivityResult sets one.
            if (mData.getAddress() == null) {
                new ToastUtil().showShortToastCenter(this, "请选择收货地址");
            } else {
                commitOrder();
            }
        });
        selectLocal.setOnClickListener(v -> {
            Intent ts = new Intent(this, AddressListActivity.class);
            // Request code 1; onActivityResult accepts the result only when the result code is
            // also 1, so the address list must return 1 rather than RESULT_OK, which is -1.
            startActivityForResult(ts, 1);
        });
        CouponViewBtn.setOnClickListener(v -> {
            DialogCouponView();
        });
    }

    //优惠券
    private void DialogCouponView() {
        // Each opening builds a new dialog and adapter, so the adapter's state is rebuilt from
        // mUseList and optionList every time.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View inflate = View.inflate(this, R.layout.pop_window_order_coupon_dialog, null);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        closeImage = dialog.findViewById(R.id.close_image_dialog);
        CouponSelectFalse = dialog.findViewById(R.id.coupon_select_false);
        CouponSelectTrue = dialog.findViewById(R.id.coupon_select_true);
        CouponRv = dialog.findViewById(R.id.order_coupon_Rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        CouponRv.setLayoutManager(manager);
        dialogAdapter = new OrderCouponDialogAdapter();
        CouponRv.setAdapter(dialogAdapter);
        dialogAdapter.setContext(this);
        // Opens on the usable tab with type 0, highlighting optionList.
        dialogAdapter.setList(mUseList, 0, optionList);
        closeImage.setOnClickListener(v -> {
            dialog.dismiss();
        });
        CouponSelectTrue.setOnClickListener(v -> {
            CouponSelectTrue.setTextColor(Color.parseColor("#333333"));
            CouponSelectFalse.setTextColor(Color.parseColor("#999999"));
            dialogAdapter.setList(mUseList, 0, optionList);
        });
        CouponSelectFalse.setOnClickListener(v -> {
            CouponSelectTrue.setTextColor(Color.parseColor("#999999"));
            CouponSelectFalse.setTextColor(Color.parseColor("#333333"));
            // The unusable tab passes type 1.
            dialogAdapter.setUnList(mUnList, 1);
        });
        // The adapter reports the tapped position, the ids now selected and the list type.
        dialogAdapter.setCouponItem((position, couponIds, couponType) -> {
            selectCoupon(position, couponIds, couponType);
        });
    }

    /**
     * commitCoupons takes the adapter's ids at once, before the server answers. The mutex response
     * then updates the discount, the selected ids and the adapter state; a refused or failed one
     * puts back the ids the server last agreed to.
     */
    private void selectCoupon(int position, List<String> couponIds, int couponType) {
        this.commitCoupons = couponIds;
        GetSelectCoupon coupon = new GetSelectCoupon();
        if (couponType == 0) {
            // For type 0, position indexes mUseList, the list the dialog was filled from.
            coupon.setCouponId(mUseList.get(position).getCouponId());
        } else {
            // Any type other than 0 sends an empty couponId.
            coupon.setCouponId("");
            Log.d("nnmia", "selectCoupon: ----false---" + coupon.getCouponId());
        }
        Log.d("nnmia", "selectCoupon: -------" + couponIds.size());
        // The request body is rebuilt from the snapshots taken in the preview and coupon list
        // responses, plus the adapter's ids.
        List<GetSelectCoupon.ProductsDTO> products = JSON.parseArray(proJson, GetSelectCoupon.ProductsDTO.class);
        List<GetSelectCoupon.UseListDTO> useList = JSON.parseArray(useJson, GetSelectCoupon.UseListDTO.class);
        List<GetSelectCoupon.ListDTO> list = JSON.parseArray(mListJson, GetSelectCoupon.ListDTO.class);
        coupon.setCouponIds(couponIds);
        coupon.setProducts(products);
        coupon.setUseList(useList);
        coupon.setList(list);

        //发送请求
        String token = MMKVUtil.getMmkv().decodeString("token");
        String json = JSON.toJSONString(coupon);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitClient.getInstance().apiService().couponMutex(token, body)
                .subscribeOn(Schedulers.io())           //在子线程中进行 Http 访问
                .observeOn(AndroidSchedulers.mainThread()) //UI 线程处理返回接口
                .subscribe(new Observer<CouponMutexBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CouponMutexBean couponMutexBean) {
                        if (couponMutexBean.getCode() == 200) {

                            // The adapter receives the whole mutex result to update its item
                            // states.
                            dialogAdapter.setMutexData(couponMutexBean.getResult());
                            youHuiPrice = couponMutexBean.getResult().getPreferentialPrice();

                            youHui.setText("-￥" + couponMutexBean.getResult().getPreferentialPrice());
                            // Reopening the dialog highlights these server-selected ids, and they are submitted.
                            optionList = commitCoupons = couponMutexBean.getResult().getSelectCouponIds();
                            // Recomputed from the preview total, so repeated picks never subtract
                            // twice; 100.0 with a 15.0 discount gives 85.0.
                            AfterPrice = BigDecimal.valueOf(allPrice).subtract(BigDecimal.valueOf(youHuiPrice)).doubleValue();
                            orderPrice.setText("￥" + AfterPrice);
                        } else {
                            // The discount and price labels keep their last accepted values; only
                            // the ids revert.
                            commitCoupons = optionList;
                            new ToastUtil().showShortToastCenter(CommitOrderActivity.this, couponMutexBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        commitCoupons = optionList;
                        new ToastUtil().showShortToast(CommitOrderActivity.this, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    private void commitOrder() {
        // Both are written into mData just before serializing, so the order carries the last
        // accepted discount and ids.
        mData.setPreferentialPrice(youHuiPrice);
        mData.setCouponUserList(commitCoupons);
        String json = JSON.toJSONString(mData);
        String token = MMKVUtil.getMmkv().decodeString("token");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        showLoading();
        RetrofitClient.getInstance().apiService().generateOrder(token, body)
                .subscribeOn(Schedulers.io())           //在子线程中进行 Http 访问
                .observeOn(AndroidSchedulers.mainThread()) //UI 线程处理返回接口
                .subscribe(new Observer<GenerateOrderBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull GenerateOrderBean generateOrderBean) {
                        dismissLoading();
                        if (generateOrderBean.getCode() == 200) {
                            Intent intent = new Intent(CommitOrderActivity.this, PayMethodActivity.class);
                            intent.putExtra("order", generateOrderBean.getResult().getOrderNums());
                            intent.putExtra("product", generateOrderBean.getResult().getProductName());
                            // AfterPrice is set from the preview's total and then by coupon
                            // responses.
                            intent.putExtra("price", String.valueOf(AfterPrice));
                            intent.putExtra("timer", generateOrderBean.getResult().getTime());
                            startActivity(intent);
                            // Closed once the payment screen opens, so Back does not return to
                            // this order.
                            finish();
                        } else if (generateOrderBean.getCode() == 1004000) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CommitOrderActivity.this).setTitle("提示")
                                    .setMessage(generateOrderBean.getMessage()).setPositiveButton("确定", (dialog, which) -> {
                                        finish();
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            new ToastUtil().showShortToastCenter(CommitOrderActivity.this, generateOrderBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private void initView() {
        ivBack = findViewById(R.id.order_ivBack);
        orderName = findViewById(R.id.order_name);
        userPhone = findViewById(R.id.user_phone);
        orderAddress = findViewById(R.id.order_address);
        userName = findViewById(R.id.user_name);
        userID = findViewById(R.id.user_Id);
        yunFei = findViewById(R.id.order_yunFei);
        youHui = findViewById(R.id.order_youHui);
        commodityNum = findViewById(R.id.commodity_num);
        orderPrice = findViewById(R.id.order_price);
        commitBtn = findViewById(R.id.commit_order_btn);
        selectLocal = findViewById(R.id.select_local_list);
        CouponViewBtn = findViewById(R.id.coupon_view_btn);
        localShow = findViewById(R.id.local_show_text);
        showText = findViewById(R.id.show_text_view);
        commitRv = findViewById(R.id.commit_order_Rv);
        // One span gives a single-column list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        commitRv.setLayoutManager(manager);
        commitOrderTemplateAdapter = new CommitOrderTemplateAdapter();
        commitRv.setAdapter(commitOrderTemplateAdapter);
        commitOrderTemplateAdapter.setContext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a preview (its request failed or was refused) there are no products to show the
        // address with.
        if (requestCode == resultCode && mData.getProducts() != null) {
            // The extra holds the address as JSON, parsed straight into the preview's address
            // type.
            String addressId = data.getStringExtra("addressId");
            CommitOrderBean.ResultDTO.AddressDTO addressDTO = JSON.parseObject(addressId, CommitOrderBean.ResultDTO.AddressDTO.class);
            mData.setAddress(addressDTO);
            // Redraws the whole screen with the new address, and resets the payable price from
            // allPrice and the current discount.
            setData(mData);
            // The freight check is re-run only when the chosen address has a district code.
            if (mData.getAddress().getDistrictCode() != null) {
                String districtCode = mData.getAddress().getDistrictCode();
                String spuIds = "";
                for (int g = 0; g < mData.getProducts().size(); g++) {
                    for (int i = 0; i < mData.getProducts().get(g).getList().size(); i++) {
                        spuIds += "," + mData.getProducts().get(g).getList().get(i).getSpuId();
                    }
                }
                isShowLocalText(districtCode, spuIds);
            }

        }
    }

    /**
     * Sends the area code and comma-led ids, such as ",5,9". A non-empty result shows the notice
     * and disables submit in grey, and an empty one re-enables it in black. Errors leave the
     * button as it was.
     */
    private void isShowLocalText(String districtCode, String spuIds) {
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        map.put("areaCode", districtCode);
        map.put("spuIds", spuIds);
        RetrofitClient.getInstance().apiService().freight(token, map)
                .subscribeOn(Schedulers.io())           //在子线程中进行 Http 访问
                .observeOn(AndroidSchedulers.mainThread()) //UI 线程处理返回接口
                .subscribe(new Observer<FreightBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FreightBean freightBean) {
                        if (freightBean.getResult().size() > 0) {
                            localShow.setVisibility(View.VISIBLE);
                            commitBtn.setEnabled(false);
                            commitBtn.setBackgroundColor(Color.parseColor("#999999"));
                        } else {
                            localShow.setVisibility(View.GONE);
                            commitBtn.setEnabled(true);
                            commitBtn.setBackgroundColor(Color.parseColor("#000000"));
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
}
