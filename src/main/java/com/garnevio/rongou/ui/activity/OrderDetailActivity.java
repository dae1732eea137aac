/*
 * Shows the detail screen for one order, whose id arrives as the "orderId" intent extra. Each time
 * the screen starts it reloads the order from the server and fills in the address, prices and
 * product list. It then sets the status panel, action bars and countdown according to the numeric
 * order status. Status 30 also fetches the newest logistics line, and status 10 starts a countdown
 * held in a field so that a reload or onDestroy can stop it. The pay and cancel buttons first
 * fetch the combined sub-order list into a bottom dialog, where pay re-reads the order before
 * opening the payment screen and cancel calls the cancel endpoint and reloads. Every request reads
 * the token from MMKV, runs on the io scheduler, delivers on the main thread and adds its
 * Disposable to the inherited disposables collection.
 */
package com.garnevio.rongou.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.DialogPayListBean;
import com.garnevio.rongou.bean.OrderDetailBean;
import com.garnevio.rongou.bean.OrderExpressBean;
import com.garnevio.rongou.ui.adapter.OrderDetailAdapter;
import com.garnevio.rongou.ui.adapter.PayDialogAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * View references are bound once in initView. The business state lives in the plain fields below:
 * initData and setData write them, and the click handlers read them later.
 */
public class OrderDetailActivity extends BaseActivity {
    private ImageView ivBack;
    private RecyclerView orderDetailRv;
    private OrderDetailAdapter detailAdapter;
    private LinearLayout lineView;
    private TextView numberText3, numberText4, numberText5, text3, text4, text5, orderPayTime;
    private View rightLine2, rightLine3, rightLine4, leftLine3, leftLine4, leftLine5;
    private RelativeLayout picView;
    private ImageView statusImage;
    private TextView statusText, wuLiuStatus;
    private TextView userName, userPhone, userAddress, name, userIdCard, payNum, orderNum, kuaiZhao, orderTime, kefu, copyText;
    private LinearLayout isShowTimeView;
    /**
     * id is the order id from the launching intent and every request here reuses it. orderNumCopy
     * holds the order number last shown, for the copy button. productName is the label built in
     * initData and passed on to the payment screen.
     */
    private String id, orderNumCopy, productName;
    /**
     * Pay price from the last successful detail load. The pay dialog uses it as the total when the
     * combined sub-order list is empty.
     */
    private double priceNum;
    private TextView couponPrice, titleText, daoJiShiText;
    /**
     * The one running countdown. DownTimer cancels it before replacing it, and status 20 and
     * onDestroy also cancel it.
     */
    private CountDownTimer timer;
    /**
     * Remaining seconds from the last successful detail load.
     */
    private int mTime = 0;
    private LinearLayout shouHuoView, fuKuanView, shanChuView;
    private TextView shBtn, wlBtn, shouHuoBtn, cancelBtn, payBtn;
    private IWXAPI iwxapi;
    /**
     * Total passed to the payment screen from the pay dialog. It is reset to 0 and rebuilt on each
     * successful combined-list response.
     */
    private double allPrice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for dark status bar icons, for use over a light status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_order_detail);
        // Read before initView and initData so that every later request has the order id. If the
        // extra is absent, getStringExtra returns null.
        id = getIntent().getStringExtra("orderId");
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Views must be bound here, before onStart runs initData, because the response handlers
        // write into these fields.
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running this in onStart rather than onCreate reloads the order each time the screen
        // becomes visible again, for example after returning from the payment or after-sale
        // screen, so the status shown is current. setOnClickListener replaces the earlier
        // listeners rather than adding more.
        initData();
        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(view -> {
            finish();
        });
        kefu.setOnClickListener(view -> {
            // The launch request is sent only when the installed client's API level reaches the
            // customer service chat level. Otherwise the tap does nothing.
            if (iwxapi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                //拉取小程序
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                //原始ID
                req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";
                //拉起小程序的路径
                req.path = "pages/index/index?type=0";
                //打开正式版
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                iwxapi.sendReq(req);
            }
        });
        copyText.setOnClickListener(v -> {
            // orderNumCopy is set by setData, so the copied text is the order number from the last
            // successful load.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(orderNumCopy);
            new ToastUtil().showShortToastCenter(this, "复制成功");
        });
    }

    private void initData() {
        // The loading indicator is dismissed in onNext whatever the response code, and also in
        // onError.
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().
                orderDetail(token, id).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderDetailBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // Kept in the inherited disposables collection, as every request in this
                        // class does.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull OrderDetailBean orderDetailBean) {
                        // Any code other than 200 leaves the screen unchanged and only hides the
                        // loading indicator.
                        if (orderDetailBean.getCode() == 200) {
                            // setData runs before the list and fields below are updated. It may
                            // start the countdown from the same getTime value that is stored into
                            // mTime next.
                            setData(orderDetailBean.getResult());
                            detailAdapter.setList(orderDetailBean.getResult().getProductList());
                            mTime = orderDetailBean.getResult().getTime();
                            priceNum = orderDetailBean.getResult().getPayPrice();
                            // With more than one product, the label is the first SKU name plus a
                            // suffix. Products named A, B and C give "A等", and a single product A
                            // gives "A".
                            if (orderDetailBean.getResult().getProductList().size() > 1) {
                                productName = orderDetailBean.getResult().getProductList().get(0).getSkuName() + "等";
                            } else {
                                productName = orderDetailBean.getResult().getProductList().get(0).getSkuName();
                            }
                            // The pay time is written here, after setData, rather than inside it.
                            orderPayTime.setText(orderDetailBean.getResult().getPayTime());
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the order's courier company and tracking number to the express endpoint and puts only
     * the first entry's text into titleText. An empty list or a non-200 code leaves titleText
     * unchanged, and a failed request is ignored.
     */
    private void getWuLiuData(OrderDetailBean.ResultDTO cont) {
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> map = new HashMap<>();
        map.put("expressCom", cont.getExpressCom());
        map.put("expressSn", cont.getExpressSn());
        RetrofitClient.getInstance().apiService().
                orderExpress(token, map).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderExpressBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull OrderExpressBean orderExpressBean) {
                        if (orderExpressBean.getCode() == 200) {
                            if (orderExpressBean.getResult().getData().size() > 0) {
                                titleText.setText(orderExpressBean.getResult().getData().get(0).getContext());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Applies one detail result to the screen. The switch picks the status panel, progress colors,
     * action bar and countdown for the status code. The part after the switch fills the fields
     * shared by every status and rebinds the click handlers. A status outside the cases goes
     * straight to the shared part, leaving views as the layout or an earlier load left them.
     */
    private void setData(OrderDetailBean.ResultDTO cont) {
        /* 订单状态：10 待付款，40 交易关闭，41 交易取消 */
        switch (cont.getOrderStatus()) {
            // Status 20 shows the step line with every connector gray and no step highlighted. It
            // shows the after-sale bar without its logistics and receipt buttons and stops any
            // running countdown.
            case 20:
                lineView.setVisibility(View.VISIBLE);
                picView.setVisibility(View.GONE);
                rightLine2.setBackgroundColor(Color.parseColor("#E5E5E5"));
                rightLine3.setBackgroundColor(Color.parseColor("#E5E5E5"));
                rightLine4.setBackgroundColor(Color.parseColor("#E5E5E5"));
                leftLine3.setBackgroundColor(Color.parseColor("#E5E5E5"));
                leftLine4.setBackgroundColor(Color.parseColor("#E5E5E5"));
                leftLine5.setBackgroundColor(Color.parseColor("#E5E5E5"));
                numberText3.setTextColor(Color.parseColor("#333333"));
                numberText3.setBackgroundResource(R.drawable.shape_order_status_gray_bg);
                numberText4.setTextColor(Color.parseColor("#CCCCCC"));
                numberText4.setBackgroundResource(R.drawable.shape_order_status_gray_bg);
                numberText5.setTextColor(Color.parseColor("#CCCCCC"));
                numberText5.setBackgroundResource(R.drawable.shape_order_status_gray_bg);
                text3.setTextColor(Color.parseColor("#999999"));
                text4.setTextColor(Color.parseColor("#999999"));
                text5.setTextColor(Color.parseColor("#999999"));
                shouHuoView.setVisibility(View.VISIBLE);
                wlBtn.setVisibility(View.GONE);
                shouHuoBtn.setVisibility(View.GONE);
                fuKuanView.setVisibility(View.GONE);
                shanChuView.setVisibility(View.GONE);
                // INVISIBLE hides the countdown row but keeps its space in the layout.
                isShowTimeView.setVisibility(View.INVISIBLE);
                if (timer != null) {
                    timer.cancel();
                }
                break;
            // Status 30 gives the first step and its connectors the accent color, shows the
            // receipt button and fetches the newest tracking line into titleText.
            case 30:
                lineView.setVisibility(View.VISIBLE);
                picView.setVisibility(View.GONE);
                rightLine2.setBackgroundColor(Color.parseColor("#875DE8"));
                rightLine3.setBackgroundColor(Color.parseColor("#E5E5E5"));
                rightLine4.setBackgroundColor(Color.parseColor("#E5E5E5"));
                leftLine3.setBackgroundColor(Color.parseColor("#875DE8"));
                leftLine4.setBackgroundColor(Color.parseColor("#E5E5E5"));
                leftLine5.setBackgroundColor(Color.parseColor("#E5E5E5"));
                numberText3.setTextColor(Color.parseColor("#ffffff"));
                numberText3.setBackgroundResource(R.drawable.shape_order_status_bg);
                numberText4.setTextColor(Color.parseColor("#333333"));
                numberText4.setBackgroundResource(R.drawable.shape_order_status_gray_bg);
                numberText5.setTextColor(Color.parseColor("#CCCCCC"));
                numberText5.setBackgroundResource(R.drawable.shape_order_status_gray_bg);
                text3.setTextColor(Color.parseColor("#875DE8"));
                text4.setTextColor(Color.parseColor("#999999"));
                text5.setTextColor(Color.parseColor("#999999"));
                shouHuoView.setVisibility(View.VISIBLE);
                fuKuanView.setVisibility(View.GONE);
                shanChuView.setVisibility(View.GONE);
                shouHuoBtn.setVisibility(View.VISIBLE);
                isShowTimeView.setVisibility(View.INVISIBLE);
                getWuLiuData(cont);
                break;
            // Statuses 40 and 41 differ only in the status text. Both show the icon panel and
            // leave just the delete bar.
            case 40:
                lineView.setVisibility(View.GONE);
                picView.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.order_finish_icon);
                statusText.setText("交易关闭");
                wuLiuStatus.setVisibility(View.INVISIBLE);
                shouHuoView.setVisibility(View.GONE);
                fuKuanView.setVisibility(View.GONE);
                shanChuView.setVisibility(View.VISIBLE);
                isShowTimeView.setVisibility(View.INVISIBLE);
                break;
            case 41:
                lineView.setVisibility(View.GONE);
                picView.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.order_finish_icon);
                statusText.setText("交易取消");
                wuLiuStatus.setVisibility(View.INVISIBLE);
                shouHuoView.setVisibility(View.GONE);
                fuKuanView.setVisibility(View.GONE);
                shanChuView.setVisibility(View.VISIBLE);
                isShowTimeView.setVisibility(View.INVISIBLE);
                break;
            // Status 10 shows the pay bar and the countdown, started from the remaining seconds in
            // this result.
            case 10:
                lineView.setVisibility(View.GONE);
                picView.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.dai_pay_icon);
                statusText.setText("待付款");
                wuLiuStatus.setVisibility(View.INVISIBLE);
                shouHuoView.setVisibility(View.GONE);
                fuKuanView.setVisibility(View.VISIBLE);
                shanChuView.setVisibility(View.GONE);
                isShowTimeView.setVisibility(View.VISIBLE);
                DownTimer(cont.getTime());
                break;
            // Status 42 gives every step and connector the accent color, and the after-sale bar
            // stays without the receipt button. As the last case it needs no break.
            case 42:
                lineView.setVisibility(View.VISIBLE);
                picView.setVisibility(View.GONE);
                rightLine2.setBackgroundColor(Color.parseColor("#875DE8"));
                rightLine3.setBackgroundColor(Color.parseColor("#875DE8"));
                rightLine4.setBackgroundColor(Color.parseColor("#875DE8"));
                leftLine3.setBackgroundColor(Color.parseColor("#875DE8"));
                leftLine4.setBackgroundColor(Color.parseColor("#875DE8"));
                leftLine5.setBackgroundColor(Color.parseColor("#875DE8"));
                numberText3.setTextColor(Color.parseColor("#ffffff"));
                numberText3.setBackgroundResource(R.drawable.shape_order_status_bg);
                numberText4.setTextColor(Color.parseColor("#ffffff"));
                numberText4.setBackgroundResource(R.drawable.shape_order_status_bg);
                numberText5.setTextColor(Color.parseColor("#ffffff"));
                numberText5.setBackgroundResource(R.drawable.shape_order_status_bg);
                text3.setTextColor(Color.parseColor("#875DE8"));
                text4.setTextColor(Color.parseColor("#875DE8"));
                text5.setTextColor(Color.parseColor("#875DE8"));
                shouHuoView.setVisibility(View.VISIBLE);
                shouHuoBtn.setVisibility(View.GONE);
                fuKuanView.setVisibility(View.GONE);
                shanChuView.setVisibility(View.GONE);
        }
        userName.setText(cont.getAddress().getName());
        userPhone.setText(cont.getAddress().getPhone());
        // The parts are joined with no separators, so province P, city C, district D and detail
        // "Room 5" give "PCDRoom 5".
        String address = cont.getAddress().getProvince() + cont.getAddress().getCity() + cont.getAddress().getDistrict() + cont.getAddress().getDetail();
        userAddress.setText(address);
        userIdCard.setText(cont.getAddress().getIdCard());
        // Kept for the copy button registered in onClickView.
        orderNumCopy = cont.getOrderNo();
        orderNum.setText(cont.getOrderNo());
        orderTime.setText(cont.getOrderTime());
        name.setText(cont.getAddress().getRealName());
        couponPrice.setText("优惠￥" + cont.getCouponPrice());
        payNum.setText("￥" + cont.getPayPrice());
        // The handlers below capture this cont. setData runs on every reload, so each handler is
        // rebound to the newest result.
        wuLiuStatus.setOnClickListener(v -> {
            Intent intent = new Intent(this, LogisticsActivity.class);
            intent.putExtra("Com", cont.getExpressCom());
            intent.putExtra("Sn", cont.getExpressSn());
            intent.putExtra("exName", cont.getExpressName());
            startActivity(intent);
        });
        shanChuView.setOnClickListener(v -> {
            delOrderData();
        });
        // The bottom cancel and pay buttons both open the combined sub-order dialog. The cancel or
        // pay request itself is sent from the dialog's own buttons.
        cancelBtn.setOnClickListener(v -> {
            showPayListDialog(id);
        });
        payBtn.setOnClickListener(v -> {
            showPayListDialog(id);
        });
        // The after-sale screen receives the order id and the refund status from this result.
        shBtn.setOnClickListener(v -> {
            Intent intent = new Intent(OrderDetailActivity.this, AfterSaleActivity.class);
            intent.putExtra("orderId", id);
            intent.putExtra("status", cont.getRefundStatus());
            startActivity(intent);
        });
        // On success the order is reloaded so the status panel moves on. On failure the server
        // message is shown as a toast.
        shouHuoBtn.setOnClickListener(v -> {
            confirmReceiptData();
        });
        // Uses the same extras as the status row link above: courier company, tracking number and
        // courier name.
        wlBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, LogisticsActivity.class);
            intent.putExtra("Com", cont.getExpressCom());
            intent.putExtra("Sn", cont.getExpressSn());
            intent.putExtra("exName", cont.getExpressName());
            startActivity(intent);
        });
    }


    /*订单收货*/
    private void confirmReceiptData() {
        // Sends the receipt confirmation for this screen's order. A failed request is ignored and
        // shows no message.
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().
                confirmReceipt(token, id).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        if (baseBean.getCode() == 200) {
                            initData();
                        } else {
                            new ToastUtil().showShortToastCenter(OrderDetailActivity.this, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /*去付款*/
    private void payOrderData(int time) {
        /*orderId,product，timer,price*/
        Intent intent = new Intent(this, PayMethodActivity.class);
        // Passes priceNum as a double under "price", with the product label from initData and the
        // given remaining time.
        intent.putExtra("order", id);
        intent.putExtra("product", productName);
        intent.putExtra("timer", time);
        intent.putExtra("price", priceNum);
        startActivity(intent);
    }

    /*取消订单*/
    private void cancelOrderData(String orderId) {
        // Cancels the given order. On code 200 a toast is shown and initData reloads the screen so
        // the new status appears. Any other code shows the server message, and a failed request is
        // ignored.
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().
                cancelOrder(token, orderId).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        if (baseBean.getCode() == 200) {
                            new ToastUtil().showShortToastCenter(OrderDetailActivity.this, "订单取消成功");
                            initData();
                        } else {
                            new ToastUtil().showShortToastCenter(OrderDetailActivity.this, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /*删除订单*/
    private void delOrderData() {
        // Deletes the order with this screen's id. A failed request is ignored and shows no
        // message.
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().
                delOrder(token, id).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        // After a successful delete the screen closes. Any other code shows the
                        // server message.
                        if (baseBean.getCode() == 200) {
                            new ToastUtil().showShortToastCenter(OrderDetailActivity.this, "订单删除成功");
                            finish();
                        } else {
                            new ToastUtil().showShortToastCenter(OrderDetailActivity.this, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Binds every view once. setData decides their visibility later, according to the status.
     */
    private void initView() {
        ivBack = findViewById(R.id.order_iv_back);
        lineView = findViewById(R.id.view_line_status);
        rightLine2 = findViewById(R.id.order_right_line_2);
        rightLine3 = findViewById(R.id.order_right_line_3);
        rightLine4 = findViewById(R.id.order_right_line_4);
        leftLine3 = findViewById(R.id.order_left_line_3);
        leftLine4 = findViewById(R.id.order_left_line_4);
        leftLine5 = findViewById(R.id.order_left_line_5);
        numberText3 = findViewById(R.id.shenHe);
        numberText4 = findViewById(R.id.shouHuo);
        numberText5 = findViewById(R.id.wanCheng);
        text3 = findViewById(R.id.shenHe_text);
        text4 = findViewById(R.id.shouHuo_text);
        text5 = findViewById(R.id.wanCheng_text);
        orderPayTime = findViewById(R.id.order_pay_time);
        picView = findViewById(R.id.view_pic_status);
        statusImage = findViewById(R.id.shouhuo_icon);
        statusText = findViewById(R.id.shouhuo_text);
        wuLiuStatus = findViewById(R.id.wuliu_status);
        userName = findViewById(R.id.order_name);
        userPhone = findViewById(R.id.user_phone);
        userAddress = findViewById(R.id.order_user_address);
        name = findViewById(R.id.name_text);
        userIdCard = findViewById(R.id.user_id_card);
        payNum = findViewById(R.id.pay_num);
        orderNum = findViewById(R.id.order_num);
        kuaiZhao = findViewById(R.id.order_kuaiZhao);
        orderTime = findViewById(R.id.order_time);
        kefu = findViewById(R.id.order_kefu);
        copyText = findViewById(R.id.copy_text);
        isShowTimeView = findViewById(R.id.show_time_view);
        couponPrice = findViewById(R.id.order_detail_coupon_price);
        shouHuoView = findViewById(R.id.dai_shou_huo_view);
        fuKuanView = findViewById(R.id.dai_fu_kuan_view);
        shanChuView = findViewById(R.id.del_order_view);
        shBtn = findViewById(R.id.shou_hou_btn);
        wlBtn = findViewById(R.id.see_wu_liu);
        shouHuoBtn = findViewById(R.id.shou_huo_btn_e);
        cancelBtn = findViewById(R.id.cancel_detail_btn);
        payBtn = findViewById(R.id.pay_detail_btn);
        titleText = findViewById(R.id.title_text);
        daoJiShiText = findViewById(R.id.daoJiShi_text);
        orderDetailRv = findViewById(R.id.commodity_list_Rv);
        // A one-column grid, which lays the products out as a single vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        /*rv设置布局管理*/
        orderDetailRv.setLayoutManager(layoutManager);
        /*rv设置适配器*/
        detailAdapter = new OrderDetailAdapter();
        orderDetailRv.setAdapter(detailAdapter);
        detailAdapter.setContext(this);
    }

    // 注意，一定要销毁计时器
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so the timer no longer writes to daoJiShiText after the
        // screen is gone.
        if (timer != null) {
            timer.cancel();
        }

    }


    /**
     * Starts a countdown of time seconds that writes the remaining hours, minutes and seconds into
     * daoJiShiText once per second.
     */
    public void DownTimer(int time) {
        Log.d("dsadsd", "DownTimer: -------" + time);
        // 重新加载数据时先停掉旧的计时器
        if (timer != null) {
            timer.cancel();
        }
        // time is in seconds, so it is converted to milliseconds, with a tick every 1000 ms.
        timer = new CountDownTimer(time * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining milliseconds into whole days, hours, minutes and seconds,
                // dividing by each unit and subtracting it in turn. For 3725 seconds left, 3725000
                // ms gives 0 days, 1 hour with 125000 ms remaining, 2 minutes with 5000 ms
                // remaining, and 5 seconds. The text is "1:2:5" with no zero padding, and the days
                // value is not part of it.
                long days = millisUntilFinished / (60 * 60 * 24 * 1000);
                millisUntilFinished -= days * (60 * 60 * 24 * 1000);
                long hours = millisUntilFinished / (60 * 60 * 1000);
                millisUntilFinished -= hours * (60 * 60 * 1000);
                long minutes = millisUntilFinished / (60 * 1000);
                millisUntilFinished -= minutes * (60 * 1000);
                long seconds = millisUntilFinished / (1000);
                daoJiShiText.setText(hours + ":" + minutes + ":" + seconds);
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

    /*
     *弹出合单的合并支付子订单列表Dialog
     * */
    private void showPayListDialog(String OrderId) {
        // Fetches the sub-orders combined with this order and, on code 200, shows them in a bottom
        // dialog. A non-200 code or a failed request shows nothing.
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().combination(token, OrderId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<DialogPayListBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull DialogPayListBean dialogPayListBeans) {
                        if (dialogPayListBeans.getCode() == 200) {
                            // Reset first, because allPrice keeps its value between dialogs.
                            // Sub-order pay prices are summed, so 30.5 and 19.5 give 50.0, and an
                            // empty list falls back to priceNum.
                            allPrice = 0;
                            if (dialogPayListBeans.getResult().size() > 0) {
                                for (int i = 0; i < dialogPayListBeans.getResult().size(); i++) {
                                    allPrice += dialogPayListBeans.getResult().get(i).getPayPrice();
                                }
                            } else {
                                allPrice = priceNum;
                            }
                            // A new dialog is built on each response, anchored to the bottom at
                            // full width with wrapped height.
                            Dialog dialog = new Dialog(OrderDetailActivity.this, R.style.DialogTheme);
                            View view = View.inflate(OrderDetailActivity.this, R.layout.pop_windows_pay_list, null);
                            dialog.setContentView(view);
                            Window window = dialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            window.setWindowAnimations(R.style.main_menu_animStyle);
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //宽高可设置具体大小
                            dialog.show();
                            // Lists each sub-order through PayDialogAdapter in a vertical list.
                            RecyclerView rv = dialog.findViewById(R.id.pay_rv);
                            /*rv设置布局管理*/
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OrderDetailActivity.this);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rv.setLayoutManager(linearLayoutManager);
                            /*rv设置适配器*/
                            PayDialogAdapter adapter = new PayDialogAdapter();
                            rv.setAdapter(adapter);
                            adapter.setContext(OrderDetailActivity.this);
                            adapter.setList(dialogPayListBeans.getResult());

                            TextView payBtn = dialog.findViewById(R.id.dialog_pay);
                            TextView cancelBtn = dialog.findViewById(R.id.dialog_cancel);
                            // Pay reads allPrice when tapped and passes it on as the total.
                            payBtn.setOnClickListener(view2 -> {
                                goToPay(OrderId, allPrice);
                            });
                            cancelBtn.setOnClickListener(view2 -> {
                                // Cancel sends the cancel request for this order and closes the
                                // dialog at once, without waiting for the result.
                                cancelOrderData(OrderId);
                                dialog.dismiss();
                            });
                            ImageView close = dialog.findViewById(R.id.close_pay_dialog_image);
                            // Closing only dismisses the dialog. Pay leaves it open.
                            close.setOnClickListener(v -> dialog.dismiss());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Re-reads the order detail only for its current remaining time. It then opens the payment
     * screen with the given order id, the product label from the last initData, that time and the
     * price.
     */
    private void goToPay(String order_id, double priceNum) {
        String token = MMKVUtil.getMmkv().decodeString("token");
        showLoading();
        new RetrofitClient().apiService().
                orderDetail(token, order_id).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<OrderDetailBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(@NonNull OrderDetailBean orderDetailBean) {
                        // Loading is dismissed before the code check, so it also goes away on a
                        // non-200 response, which opens nothing.
                        dismissLoading();
                        if (orderDetailBean.getCode() == 200) {
                            int time = orderDetailBean.getResult().getTime();
                            Intent intent = new Intent(OrderDetailActivity.this, PayMethodActivity.class);
                            intent.putExtra("order", order_id);
                            intent.putExtra("product", productName);
                            intent.putExtra("timer", time);
                            // The price is sent as a String here, so 50.0 becomes "50.0".
                            intent.putExtra("price", String.valueOf(priceNum));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
