/*
 * Shows the user's shopping cart as one flat list of store header rows and item rows, with a grid
 * of recommended products below it, and handles selecting, changing quantities, deleting,
 * collecting, claiming coupons and checking out. Views are bound in onCreateView. Each onStart
 * reloads the cart through initData and registers the click and adapter callbacks. Requests run on
 * the IO scheduler and deliver their replies on the main thread, where they update the shared
 * result list, the selection fields and the bottom price bar. Selection callbacks from
 * CartCommodityListAdapter fill delIds, product and selectedRows, which the delete button, the buy
 * button and both cart price requests read later. Quantity changes and deletions end by calling
 * initData, which clears the rows and the selection before fetching again.
 */
package com.garnevio.rongou.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.BuyBean;
import com.garnevio.rongou.bean.CommodityCouponListBean;
import com.garnevio.rongou.bean.CouponPriceBean;
import com.garnevio.rongou.bean.NewCartListBean;
import com.garnevio.rongou.bean.StarProductBean;
import com.garnevio.rongou.ui.activity.CommitOrderActivity;
import com.garnevio.rongou.ui.activity.MainActivity;
import com.garnevio.rongou.ui.adapter.CartCommodityListAdapter;
import com.garnevio.rongou.ui.adapter.CartPiecesAdapter;
import com.garnevio.rongou.ui.adapter.DialogCouponAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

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

/**
 * Holds the cart rows in result. Both the list adapter (through setList) and the swipe-menu
 * handlers index that same list by adapter position, so positions only line up while the adapter
 * shows result.
 */
public class CartFragment extends BaseFragment {

    /**
     * Created in initView, which runs before onStart registers its callbacks, so initData and
     * onClickView can use it without a null check.
     */
    private CartCommodityListAdapter commodityListAdapter;
    private CartPiecesAdapter piecesAdapter;

    private SwipeRecyclerView cartCommodityRv;
    private RecyclerView cartPiecesRv;
    private SmartRefreshLayout refreshLayout;

    /**
     * Bottom bar views: jinE shows the amount and totalNum the count. couponPriceText shows the
     * discount from the cart price request. mComplete switches between buying and managing.
     */
    private TextView mComplete, jinE, totalNum, toCartBuy, toHome,couponPriceText;

    /**
     * delView and buyView are the two bottom bars that mComplete swaps. isNoData replaces the cart
     * list when the server returns no stores.
     */
    private LinearLayout delView, buyView, delCommodity, isNoData, selectAllBtn,couponDialogBtn;

    private ImageView allButton;
    private Context mContext;
    /**
     * 1 while the buy bar is visible and 0 while the delete bar is visible. It is flipped by
     * mComplete together with its label.
     */
    private int status = 1;
    /**
     * Holds the last value passed to onNum, which is the quantity sent to the server.
     */
    private int textNum = 1;
    //购物车列表的id
    private String cartId, skuId , spuId , companyId;

    /**
     * Row of the coupon dialog last reported through mPosition. getCoupon marks that row as
     * claimed when the claim succeeds.
     */
    private int onClickPosition;
    //购物车商品列表数据模型
    private List<NewCartListBean.ResultDTO.CartVoListDTO> result = new ArrayList<NewCartListBean.ResultDTO.CartVoListDTO>();
    //猜你需要的商品列表数据模型
    private List<StarProductBean.ResultDTO.RecordsDTO> recommendList = new ArrayList<StarProductBean.ResultDTO.RecordsDTO>();
    /**
     * Unit price of the row last tapped on its own. It is multiplied by that row's quantity for
     * the bottom bar.
     */
    private double mPrice = 0f;
    /**
     * A single reused BuyBean entry, overwritten with the fields of the row last tapped on its
     * own. Multi-selection builds separate entries in product instead.
     */
    private BuyBean.productList list = new BuyBean.productList();
    /**
     * Rows from the last selectList call. fastjson serializes them as the body of both cart price
     * requests.
     */
    private List<NewCartListBean.ResultDTO.CartVoListDTO> selectedRows = new ArrayList<NewCartListBean.ResultDTO.CartVoListDTO>();
    /**
     * Ids reported by the adapter's selectId. The delete button reads them, and a successful
     * delete empties the list.
     */
    private List<String> delIds = new ArrayList<>();
    /**
     * Order lines for the rows in the latest multi-selection. They are rebuilt on each selectList
     * call and passed to CommitOrderActivity by buyData.
     */
    private List<BuyBean.productList> product = new ArrayList<>();
    /**
     * Mirrors the select-all icon. The button toggles it, selectStatusChange overwrites it and
     * initData resets it to false.
     */
    private boolean isAll = false;

    //判断是否需要收藏
    private String mCollectTitle = "移入收藏";
    //收藏状态 ：0：收藏 1取消收藏
    private int isCollect = -1;
    //优惠卷列表adapter
    private DialogCouponAdapter couponAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the adapters, swipe menu items, toasts and tip dialog. It is set before
        // onCreateView, so initView can already pass it on.
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. initView binds all views before any data arrives.
        View inflate = inflater.inflate(R.layout.fragment_cart, container, false);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the select-all icon each time the fragment starts again.
        allButton.setImageResource(R.drawable.select_false_icon);
        // Runs on every start, so returning to this screen reloads the cart and the
        // recommendations. The view click listeners are set again and replace the earlier ones.
        initData();
        loadData();
        onClickView();
    }

    private void loadData() {
        // Pull to refresh reloads the cart list. Load more is switched off in initView.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Closes the refresh header on a 2000 ms timer, whether or not the reload has answered
            // by then.
            refreshLayout.finishRefresh(2000);
            result.clear();
            initData();
        });
    }

    private void onClickView() {
        selectAllBtn.setOnClickListener(view -> {
            // isAll decides the direction, so a second tap undoes the first, and the icon and the
            // flag change together with the adapter call.
            if (isAll){
                allButton.setImageResource(R.drawable.select_false_icon);
                commodityListAdapter.selectAll(false);
                isAll = false;
            }else {
                allButton.setImageResource(R.drawable.select_true_icon);
                commodityListAdapter.selectAll(true);
                isAll = true;
            }
        });

//        删除购物车，批量删除
        delCommodity.setOnClickListener(view -> {
            // With nothing selected there is only a toast and no request.
            if (delIds.size() == 0) {
                new ToastUtil().showShortToastCenter(getActivity(), "请添加商品");
            } else if (delIds.size() == 1) {
                // A single id is sent as it is.
                delCartItem(delIds.get(0),0);
            }else {
                // For several ids, a comma and then each id is appended to one string, which is
                // sent as a single id argument.
                String ids = "";
                for (int i = 0; i < delIds.size(); i++) {
                    ids = ids + "," + delIds.get(i);
                }
                delCartItem(ids,0);
            }
        });
//        购物车，批量购买
        toCartBuy.setOnClickListener(view -> {
            // product is filled only by selectList, so until the adapter reports a selection the
            // buy button only shows a toast.
            if (product.size() > 0){
                buyData();
            }else {
                new ToastUtil().showShortToast(getActivity(),"请选择商品");
            }
        });
//        管理
        mComplete.setOnClickListener(view -> {
            // Switches the bottom bar between buying and deleting. The label names the action that
            // switches back.
            if (status == 1) {
                delView.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.GONE);
                status = 0;
                mComplete.setText("完成");
            } else {
                delView.setVisibility(View.GONE);
                buyView.setVisibility(View.VISIBLE);
                status = 1;
                mComplete.setText("管理");
            }
        });

        commodityListAdapter.setCartInterface(new CartCommodityListAdapter.SelectCartInterface() {
            @Override
            public void onClick(int position) {
                //单选
                mPrice = result.get(position).getPriceMoney();
                // A single tap puts only this row's total and quantity in the bottom bar and
                // copies its fields into the reused list entry.
                int skuNum = result.get(position).getSkuNum();
                // BigDecimal.valueOf works from the double's decimal text, so a price of 0.1 times
                // 3 gives 0.3 instead of the double product 0.30000000000000004.
                double v = BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(skuNum)).doubleValue();
                jinE.setText("￥" + v);
                totalNum.setText("共计：" + skuNum);
                // Each field is copied across one by one. Any field added to BuyBean.productList
                // also has to be copied here and in selectList.
                list.setId(result.get(position).getId());
                list.setCompanyId(result.get(position).getCompanyId());
                list.setSkuId(result.get(position).getSkuId());
                list.setSpuId(result.get(position).getSpuId());
                list.setSkuNum(skuNum);
                list.setSkuImg(result.get(position).getSkuImg());
                list.setSkuName(result.get(position).getSkuName());
                list.setPriceMoney(result.get(position).getPriceMoney());
                list.setSpecParam(result.get(position).getSpecParam());
                list.setStock(result.get(position).getStock());
                list.setReleaseStatus(result.get(position).getReleaseStatus());
                list.setCompanyName(result.get(position).getCompanyName());
                list.setCompanyPic(result.get(position).getCompanyPic());
                list.setSpuImg(result.get(position).getSpuImg());
                list.setSpuName(result.get(position).getSpuName());
                list.setCollectionType(result.get(position).getCollectionType());
                list.setGroupId(result.get(position).getGroupId());
                list.setScType(result.get(position).getScType());
            }

            @Override
            public void onNum(int type, int position) {
                //修改订单的数量
                textNum = type;
                // cartId and skuId go into fields because changeCartData reads them from there, so
                // they must be set before it is called.
                cartId = result.get(position).getId();
                skuId = result.get(position).getSkuId();
                // The adapter's first argument is sent to the server as the new skuNum value.
                changeCartData(type);
            }

            @Override
            public void selectId(List<String> ids) {
                Log.d("PPIDJXS", "ids: ----" + ids.size());
                // Replaced as a whole with the adapter's latest report rather than merged.
                delIds.clear();
                delIds.addAll(ids);
            }

            @Override
            public void selectList(List<NewCartListBean.ResultDTO.CartVoListDTO> strings) {
//                多选
                product.clear();
                // Builds a new order line for each selected row instead of reusing the single-tap
                // entry in list.
                for (int i = 0; i < strings.size(); i++) {
                    BuyBean.productList list = new BuyBean.productList();
                    list.setId(strings.get(i).getId());
                    list.setCompanyId(strings.get(i).getCompanyId());
                    list.setSkuId(strings.get(i).getSkuId());
                    list.setSpuId(strings.get(i).getSpuId());
                    list.setSkuNum(strings.get(i).getSkuNum());
                    list.setSkuImg(strings.get(i).getSkuImg());
                    list.setSkuName(strings.get(i).getSkuName());
                    list.setPriceMoney(strings.get(i).getPriceMoney());
                    list.setSpecParam(strings.get(i).getSpecParam());
                    list.setStock(strings.get(i).getStock());
                    list.setReleaseStatus(strings.get(i).getReleaseStatus());
                    list.setCompanyName(strings.get(i).getCompanyName());
                    list.setCompanyPic(strings.get(i).getCompanyPic());
                    list.setSpuImg(strings.get(i).getSpuImg());
                    list.setSpuName(strings.get(i).getSpuName());
                    list.setCollectionType(strings.get(i).getCollectionType());
                    list.setGroupId(strings.get(i).getGroupId());
                    list.setScType(strings.get(i).getScType());
                    product.add(list);
                    Log.d("dsadsa3332", "position: ----" + product.get(i));
                }
                double v = 0f;
                for (int i = 0; i < strings.size(); i++) {
                    double priceMoney = strings.get(i).getPriceMoney();
                    int skuNum = strings.get(i).getSkuNum();
                    // Adds price times quantity of each row to the running total with BigDecimal.
                    // For example, rows of 10.5 × 2 and 3.0 × 1 give 21.0 and then 24.0.
                    v = BigDecimal.valueOf(priceMoney).multiply(BigDecimal.valueOf(skuNum)).add(BigDecimal.valueOf(v)).doubleValue();
                }
                jinE.setText("￥" + v);
                // Counts selected rows, not pieces. The two rows above show 共计：2 although they
                // hold three pieces.
                totalNum.setText("共计：" + strings.size());
                // A copy is kept in selectedRows because showCouponDetailDialog posts the same
                // rows again later.
                selectedRows.clear();
                selectedRows.addAll(strings);
                //动态获取优惠卷金额，实付金额

                getCouponShow(selectedRows);
            }

            @Override
            public void couponDialog(String groupId, String spuId) {

                //获取优惠卷详情Dialog
                loadCouponDialog(groupId,spuId);

            }

            @Override
            public void selectStatusChange(boolean isAllCheck) {
                // The adapter reports the overall check state here, which keeps isAll and the icon
                // in step with it.
                isAll = isAllCheck;
                if (isAll){
                    allButton.setImageResource(R.drawable.select_true_icon);
                }else {
                    allButton.setImageResource(R.drawable.select_false_icon);
                }
            }

            @Override
            public void total(float totalPrice) {
            }
        });

//        回到首页
        toHome.setOnClickListener(view -> {
            // The cast assumes the host is MainActivity. Any other host throws ClassCastException
            // here.
            MainActivity activity = (MainActivity) getActivity();
            activity.goHome();
        });

        couponDialogBtn.setOnClickListener(view -> {
            //显示优惠卷Dialog
            showCouponDetailDialog();
        });

    }

    //Q,动态获取优惠卷金额，实付金额
    private void getCouponShow(List<NewCartListBean.ResultDTO.CartVoListDTO> selectedRows) {
        Log.d("getCook", "getCouponShow: --------");

        // The login token is read from MMKV on each call and sent with the request. The other
        // cart, coupon and collection requests read it the same way.
        String token = MMKVUtil.getMmkv().decodeString("token");
        // The selected rows are sent as a JSON array, and the reply carries the pay price and the
        // coupon discount.
        String jsonParams = JSON.toJSONString(selectedRows);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);
        RetrofitClient.getInstance().apiService().cartPrice(token, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponPriceBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(CouponPriceBean couponPriceBean) {
                        // Only a 200 reply overwrites the locally computed total. On any other
                        // code or an error, the BigDecimal sum from selectList stays on screen.
                        if (couponPriceBean.getCode() == 200){
                            jinE.setText("￥"+couponPriceBean.getResult().getPayPrice());
                            couponPriceText.setText("优惠减:￥"+ couponPriceBean.getResult().getCouponPrice());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {}
                });
    }

    //Q,显示优惠卷详情Dialog
    private void showCouponDetailDialog(){
        String token = MMKVUtil.getMmkv().decodeString("token");
        String jsonParams = JSON.toJSONString(selectedRows);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);
        // Posts the same selection as getCouponShow and builds the dialog only after a 200 reply,
        // so nothing appears on failure.
        RetrofitClient.getInstance().apiService().cartPrice(token, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponPriceBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(CouponPriceBean couponPriceBean) {

                        if (couponPriceBean.getCode() == 200){
                            Log.d("dsadsadsad", "onNext: -------dsadsadsa");
                            // A bottom-anchored, full-width, content-height dialog that shows the
                            // price breakdown.
                            Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
                            View inflate = View.inflate(getActivity(), R.layout.pop_window_coupon_detail, null);
                            dialog.setContentView(inflate);
                            Window window = dialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            window.setWindowAnimations(R.style.main_menu_animStyle);
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                            ImageView close_coupon_detail_image = dialog.findViewById(R.id.close_coupon_detail_image);
                            TextView commodity_all_price = dialog.findViewById(R.id.commodity_all_price);
                            TextView commodity_coupon_price = dialog.findViewById(R.id.commodity_coupon_price);
                            TextView commodity_all_coupon_price = dialog.findViewById(R.id.commodity_all_coupon_price);
                            // The total price fills the first line, and the preferential price
                            // fills both discount lines.
                            commodity_all_price.setText("￥"+couponPriceBean.getResult().getTotalPrice());
                            commodity_coupon_price.setText("-￥"+couponPriceBean.getResult().getPreferentialPrice());
                            commodity_all_coupon_price.setText("-￥"+couponPriceBean.getResult().getPreferentialPrice());

                            close_coupon_detail_image.setOnClickListener(v->{
                                dialog.dismiss();
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {

                    }
                });

    }

    //Q,GetCoupon
    private void loadCouponDialog(String groupID , String spuId) {
        // The loading indicator is dismissed in onNext or onError, whichever arrives.
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String,Object> map = new HashMap<>();
        map.put("groupId",groupID);
        map.put("spuId",spuId);
        RetrofitClient.getInstance().apiService().detailCouponList(token,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommodityCouponListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommodityCouponListBean commodityCouponListBean) {
                        dismissLoading();
                        // A non-200 reply ends silently once the loading indicator has closed.
                        if (commodityCouponListBean.getCode() == 200){
                            List<CommodityCouponListBean.ResultDTO> couponList = commodityCouponListBean.getResult();
                            showCouponDialog(couponList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    //Q,优惠卷Dialog
    private void showCouponDialog(List<CommodityCouponListBean.ResultDTO> couponList) {
        // Same bottom-sheet window setup as the price detail dialog, with a vertical coupon list
        // inside.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View inflate = View.inflate(getActivity(), R.layout.pop_window_coupon_dialog, null);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        ImageView close_dialog_coupon = dialog.findViewById(R.id.close_dialog_coupon);
        RecyclerView dialog_Rv = dialog.findViewById(R.id.dialog_Rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dialog_Rv.setLayoutManager(linearLayoutManager);
        // A new adapter for each dialog replaces the field, so getCoupon's reply updates the
        // dialog opened most recently.
        couponAdapter = new DialogCouponAdapter();
        dialog_Rv.setAdapter(couponAdapter);
        couponAdapter.setContext(getActivity());
        couponAdapter.setList(couponList);

        close_dialog_coupon.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // The adapter reports the coupon id to claim and, separately, the row position. The
        // position is stored for getCoupon's success handler.
        couponAdapter.setSelectCoupon(new DialogCouponAdapter.SelectCoupon() {
            @Override
            public void onClick(String id) {
                getCoupon(id);
            }
            @Override
            public void mPosition(int position) {
                onClickPosition = position;
            }
        });
    }

    //Q,获取优惠卷
    private void getCoupon(String id) {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().getCoupon(token,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(BaseBean baseBean) {
                        dismissLoading();
                        if (baseBean.getCode() == 200){
                            // Marks the stored row with status "1" without reloading the coupon
                            // list. This relies on mPosition having run before the reply arrives.
                            couponAdapter.setStatus("1",onClickPosition);
                        }else {
                            new ToastUtil().showShortToast(getActivity(),baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    //    更改购物车商品数量
    private void changeCartData(int num) {
        // Sends cartId and skuId from the fields set in onNum, together with the new quantity num.
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        map.put("cartId", cartId);
        map.put("skuNum", num);
        map.put("skuId",skuId);
        RetrofitClient.getInstance().apiService().changeCart(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        dismissLoading();
                        if (baseBean.getCode() == 200){
                            // On success the whole cart is fetched again, which also drops the
                            // current selection and the select-all state.
                            initData();
                        }else {
                            new ToastUtil().showShortToastCenter(getActivity(),"");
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

    //    删除购物车里的商品
    private void delCartItem(String id , int position) {
        // Asks for confirmation first. The request is sent only from the 确定 button, and 取消 just
        // closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("是否删除此件商品？")
                .setNegativeButton("确定", (dialogInterface, i) -> {
                    showLoading();
                    String token = MMKVUtil.getMmkv().decodeString("token");
                    // id holds either one cart id or the comma string built by the delete button.
                    RetrofitClient.getInstance().apiService().delCart(token, id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(BaseBean baseBean) {
                                    dismissLoading();
                                    if (baseBean.getCode() == 200) {
                                        new ToastUtil().showShortToastCenter(getActivity(), "删除成功");
                                        // Zeroes the bottom bar and reloads the cart. delIds is
                                        // cleared so the next delete starts from an empty
                                        // selection.
                                        jinE.setText("￥"+0.0);
                                        totalNum.setText("共计："+0);
                                        initData();
                                        delIds.clear();
                                    } else {
                                        new ToastUtil().showShortToastCenter(getActivity(), baseBean.getMessage());
                                    }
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
                })
                .setPositiveButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .create();
        dialog.show();
    }

    private void buyData() {
        // addressId "0" and type "1" are fixed for every cart checkout, and the order lines come
        // from the multi-selection in product.
        BuyBean buyBean = new BuyBean();
        buyBean.setAddressId("0");
        buyBean.setType("1");
        buyBean.setProductList(product);
        Intent intent = new Intent(getActivity(), CommitOrderActivity.class);
        // The whole BuyBean is passed to CommitOrderActivity as the "buyBean" extra.
        intent.putExtra("buyBean",buyBean);
        startActivity(intent);
    }

    //    查询购物车列表
    private void initData() {
        // Starts from an empty result so that flattenCartList can append the reply without keeping
        // old rows.
        result.clear();
        // the rows come back unticked: the selection and the bottom bar start again with them
        commodityListAdapter.cancelAll();
        isAll = false;
        allButton.setImageResource(R.drawable.select_false_icon);
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().cartList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewCartListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(NewCartListBean newCartListBean) {
                        dismissLoading();
                        if (newCartListBean.getCode() == 200) {
                            // An empty store list swaps the cart list for the no-data view, and
                            // result stays empty.
                            if (newCartListBean.getResult().size() > 0){
                                cartCommodityRv.setVisibility(View.VISIBLE);
                                isNoData.setVisibility(View.GONE);
                                flattenCartList(newCartListBean.getResult());
                            }else {
                                cartCommodityRv.setVisibility(View.GONE);
                                isNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            new ToastUtil().showShortToastCenter(mContext, newCartListBean.getMessage());
                        }
                        // Recommendations load after each cart reply, whether it succeeded or not,
                        // but not after a network error.
                        recommendProductList();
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

    //      购物车 数据重新组装
    private void flattenCartList(List<NewCartListBean.ResultDTO> items) {
        // Flattens stores into one list. For two stores holding two items and one item, result
        // becomes header, item, item, header, item.
        for (int i = 0; i < items.size(); i++) {
            // A new header row carries only the store logo, the store name and the companyId, and
            // is flagged as a group.
            NewCartListBean.ResultDTO.CartVoListDTO cartVoListDTO = new NewCartListBean.ResultDTO.CartVoListDTO();
            cartVoListDTO.setStoreLogo(items.get(i).getStoreLogo());
            cartVoListDTO.setStoreName(items.get(i).getStoreName());
            cartVoListDTO.setCompanyId(items.get(i).getCompanyId());
            cartVoListDTO.setGroup(true);
            result.add(cartVoListDTO);
            List<NewCartListBean.ResultDTO.CartVoListDTO> cartVoList = items.get(i).getCartVoList();
            for (int j = 0; j < cartVoList.size(); j++) {
                // Item rows are the server's own objects, flagged as not group so that the swipe
                // menu creator builds menus only for them.
                cartVoList.get(j).setGroup(false);
                result.add(cartVoList.get(j));
            }
        }
        // The adapter receives the filled result list.
        commodityListAdapter.setList(result);
    }

    //    获取推荐商品列表
    private void recommendProductList() {
        // Requests the first page of ten products of type 2, without a token.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        map.put("type",2);
        RetrofitClient.getInstance().apiService().product(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StarProductBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(StarProductBean startProducts) {
                        if (startProducts.getCode() == 200) {
                            // The field is replaced with the reply's list, which is passed on to
                            // the adapter.
                            recommendList = startProducts.getResult().getRecords();
                            piecesAdapter.setList(recommendList);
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

    private void initView(View inflate) {
        refreshLayout = inflate.findViewById(R.id.cart_Refresh_layout);
        couponDialogBtn = inflate.findViewById(R.id.show_coupon_detail_dialog);
        couponPriceText = inflate.findViewById(R.id.coupon_price_text);
        // Only pull to refresh is enabled on this layout.
        refreshLayout.setEnableLoadMore(false);
        mComplete = inflate.findViewById(R.id.m_complete);
        delView = inflate.findViewById(R.id.delete_view);
        buyView = inflate.findViewById(R.id.buy_view);
        isNoData = inflate.findViewById(R.id.cart_commodity_no_data);
        cartCommodityRv = inflate.findViewById(R.id.cart_commodity_list_Rv);
        cartPiecesRv = inflate.findViewById(R.id.cart_pieces_Rv);
        // A one-column grid, which lays the cart out as a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        cartCommodityRv.setLayoutManager(gridLayoutManager);
        cartCommodityRv.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {

            Log.d("dhjsahjkdas", "setSwipeMenuCreatorisCollect: -------" + isCollect);
            Log.d("dhjsahjkdas", "setSwipeMenuCreatormCollectTitle: -------" + mCollectTitle);

            // The menu is built on each bind; the third value is the row's position, so the title
            // follows that row's collection state. A store header row has no cart or spu id, so no
            // menu.
            if (result.get(viewType).isGroup()) return;
            // collectionType 0 means the item is not yet collected, so the first button offers to
            // add it. Any other value makes it offer removal.
            if (result.get(viewType).getCollectionType() == 0){
                mCollectTitle = "移入收藏";
            }else {
                mCollectTitle = "移出收藏";
            }


                // Both buttons are 200 wide and fill the row's height, and they differ only in
                // colour and text.
                SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                        .setBackgroundColor(Color.parseColor("#875DE8"))
                        .setTextColor(Color.parseColor("#FFFFFF"))
                        .setWidth(200)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setText(mCollectTitle);

                SwipeMenuItem delItem = new SwipeMenuItem(mContext)
                        .setBackgroundColor(Color.parseColor("#503098"))
                        .setTextColor(Color.parseColor("#FFFFFF"))
                        .setWidth(200)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setText("删除");

                // They are added in this order, so in the click handler below menu position 0 is
                // the collection button and 1 is delete.
                rightMenu.addMenuItem(addItem);
                rightMenu.addMenuItem(delItem);

        });

       cartCommodityRv.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
           // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
           menuBridge.closeMenu();

           // 获取菜单对应的位置。
           int menuPosition = menuBridge.getPosition();
           //获取当前子项收藏状态
           isCollect = result.get(adapterPosition).getCollectionType();
           // spuId and companyId go into fields because addCollection and delCollect read them
           // from there.
           spuId = result.get(adapterPosition).getSpuId();
           companyId = result.get(adapterPosition).getCompanyId();

           Log.d("dhjsahjkdas", "isCollect: -------" + isCollect);
           Log.d("dhjsahjkdas", "mCollectTitle: -------" + mCollectTitle);

           // The choice uses the row's collectionType at click time, not the menu title.
           if (menuPosition == 0){
               //判断点击的是否收藏，添加收藏
               if (isCollect == 0) {
                   //添加
                   Log.d("dhjsahjkdas", "menuPosition: ----add---"+isCollect);
                   addCollection(adapterPosition);
               } else {
                   //取消
                   delCollect(adapterPosition);

                   Log.d("dhjsahjkdas", "menuPosition111: -------"+isCollect);
               }
           }else {
               // Deletes only this row, by its cart id, behind the same confirmation dialog as the
               // delete button.
               delCartItem(result.get(adapterPosition).getId(),0);
           }
        });


        // Recommendations use a two-column grid.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 2);
        cartPiecesRv.setLayoutManager(gridLayoutManager1);
        commodityListAdapter = new CartCommodityListAdapter();
        piecesAdapter = new CartPiecesAdapter();
        cartCommodityRv.setAdapter(commodityListAdapter);
        cartPiecesRv.setAdapter(piecesAdapter);

        commodityListAdapter.setContext(mContext);
        piecesAdapter.setContext(mContext);
        // Starts with the empty recommendList until recommendProductList replaces it.
        piecesAdapter.setList(recommendList);

        jinE = inflate.findViewById(R.id.jin_e_num);
        totalNum = inflate.findViewById(R.id.total_num);
        toCartBuy = inflate.findViewById(R.id.to_buy_cart);
        toHome = inflate.findViewById(R.id.to_home);
        delCommodity = inflate.findViewById(R.id.del_commodity);
        allButton = inflate.findViewById(R.id.select_all_cart_image);
        selectAllBtn = inflate.findViewById(R.id.select_all_btn);
    }

    //    添加收藏
    private void addCollection(int adapterPosition) {
        // Uses its own tip dialog instead of showLoading. Each of the four observer callbacks
        // dismisses it.
        QMUITipDialog tipDialog = new QMUITipDialog.Builder(mContext).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在加载").create();
        tipDialog.show();
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        // Sends company and spuId from the fields, with replyType and type fixed at "0".
        map.put("company", companyId);
        map.put("replyType", "0");
        map.put("spuId",spuId);
        map.put("type", "0");
        RetrofitClient.getInstance().apiService().collectionAdd(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // On success the row is marked as collected and the list is redrawn, so
                        // the rebuilt swipe menu offers removal. The toast shows the reply's
                        // result text.
                        if (baseBean.getCode() == 200) {
                            mCollectTitle = "移出收藏";
                            isCollect = 1;
                            result.get(adapterPosition).setCollectionType(1);
                            Log.d("dhjsahjkdas", "menuPosition: ----3333---"+isCollect);
                            commodityListAdapter.notifyDataSetChanged();
                            new ToastUtil().showShortToastCenter(mContext, baseBean.getResult());
                        } else {
                            new ToastUtil().showShortToastCenter(mContext, baseBean.getMessage());
                        }
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        tipDialog.dismiss();
                    }
                });
    }

    /**
     * 取消收藏
     */
    private void delCollect(int pos) {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        // The spuId field comes from the last swipe-menu click, which sets it before calling this
        // method.
        RetrofitClient.getInstance().apiService().collectionDel(token, spuId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(BaseBean baseBean) {
                dismissLoading();
                if (baseBean.getCode() == 200) {
                    new ToastUtil().showShortToastCenter(mContext, "取消成功");
                    mCollectTitle = "移入收藏";
                    // pos is the row from that same click. Setting its collectionType back to 0
                    // makes the next menu offer to add it again.
                    result.get(pos).setCollectionType(0);
                    commodityListAdapter.notifyDataSetChanged();
                } else {
                    new ToastUtil().showShortToastCenter(mContext, baseBean.getMessage());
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
