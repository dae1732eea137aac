/*
 * Runs the after-sale request screen for one order, taking the order id and a status code from the
 * launching Intent. The status picks between a read-only status card and an entry form. On the
 * form the user picks a product, a service type and a reason from bottom-sheet dialogs, types an
 * explanation and may attach photos. On submit, any photos are uploaded first and the returned URL
 * is carried in the after-sale request, which commitAfterData builds from the fields the dialogs
 * filled in.
 */
package com.garnevio.rongou.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.OrderDetailBean;
import com.garnevio.rongou.bean.ShenQingBean;
import com.garnevio.rongou.bean.UploadBean;
import com.garnevio.rongou.ui.adapter.AfterSaleAddPicAdapter;
import com.garnevio.rongou.ui.adapter.AfterSaleCommodityListAdapter;
import com.garnevio.rongou.ui.adapter.ShenQingDialogAdapter;
import com.garnevio.rongou.util.GlideEngine;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AfterSaleActivity extends BaseActivity {
    private ImageView ivBack;// 返回按钮
    private TextView commitBtn, shangPinDialogBtn, shenQing2, fuWuDialogBtn, shenQingDialogBtn;// 提交按钮, 商品按钮, 再次申请按钮, 服务按钮, 申请原因按钮
    private EditText inputText;// 填写内容
    private LinearLayout expandView, view1;// 申请状态区域, 申请填写区域
    /**
     * Status from the Intent extra "status", read once in initInitial layout: 0 shows the form, 1
     * to 4 show a status card, and any other value keeps the defaults set in initView.
     */
    private int mStatus = 0;
    /**
     * fuWuStatus is 0 until a service item is tapped, then 1, 2 or 3 matching the tapped row;
     * fuWuShowDialog uses it to tick that row when the dialog reopens.
     */
    private int fuWuStatus = 0, shenQingText;// 服务类型 申请原因
    private TextView mTitle, mContent;// 申请单状态标题和内容
    /**
     * Order id from the Intent extra "orderId"; it is sent with the upload, the product lookup and
     * the submit.
     */
    private String id;
    private RecyclerView imageRv;
    private AfterSaleAddPicAdapter addPicAdapter;
    /**
     * commodityId stays empty until a product is picked in setData, and commitAfterData refuses to
     * submit while it is empty.
     */
    private String commodityId = "", fuWuText;// 商品id 服务类型
    /**
     * Reason rows built once in initData, so each row's type equals its position in the list.
     */
    private List<ShenQingBean> sqList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();
    /**
     * Image URL returned by the upload; it is reset to empty when no photos are chosen, so a later
     * submit cannot reuse an earlier upload.
     */
    private String upLoadUrl = "";
    /**
     * Photos returned by the picker; the whole list is replaced on each pick rather than appended
     * to.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Service type code sent as refundReasonType: "1" for refund only, "0" for return and refund,
     * "2" for exchange. Empty means none chosen.
     */
    private String ReasonType = "";
    /**
     * Position of the chosen reason in sqList, sent as refundReasonWap; -1 means none chosen and
     * blocks the submit.
     */
    private int ReasonWap = -1;
    /**
     * The steps run in a fixed order. The Intent extras must be read before initView, because
     * initView switches on mStatus. initView must also run before onClickView, which attaches
     * listeners to the views and the adapter that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests dark status-bar icons, for a light screen background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_after_sale);
        id = getIntent().getStringExtra("orderId");
        mStatus = getIntent().getIntExtra("status", 0);
        initView();
        initData();
        onClickView();
    }

    /**
     * Fills the reason choices for the reason dialog. It runs once from onCreate; a second call
     * would add the five rows again.
     */
    private void initData() {
        mTitleList.add("商品损坏/包装脏污");
        mTitleList.add("少/错商品");
        mTitleList.add("发错货");
        mTitleList.add("商品与页面描述不符");
        mTitleList.add("质量问题");
        for (int i = 0; i < mTitleList.size(); i++) {
            ShenQingBean bean = new ShenQingBean();
            bean.setTitle(mTitleList.get(i));
            bean.setType(i);
            // Every row is created with the same select flag; the highlight for the chosen row is
            // tracked through the adapter's last position instead.
            bean.setIsSelect(1);
            sqList.add(bean);
        }
    }

    /**
     * Wires the buttons and the photo grid. The three selector buttons each open a dialog that
     * writes its choice back into the fields that commitAfterData reads.
     */
    private void onClickView() {
        ivBack.setOnClickListener(v -> finish());
        commitBtn.setOnClickListener(v -> commitData());
        // 商品弹框
        shangPinDialogBtn.setOnClickListener(v -> shangPinDialog());
        // 服务类型弹框
        fuWuDialogBtn.setOnClickListener(v -> fuWuShowDialog());
        // 申请原因弹框
        shenQingDialogBtn.setOnClickListener(v -> shenQingShowDialog());
        // 再次申请
        shenQing2.setOnClickListener(v -> {
            // Re-apply swaps the status card for the empty form so a rejected request can be sent
            // again.
            expandView.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            commitBtn.setVisibility(View.VISIBLE);
        });
        // The photo grid reports a delete at a position or a tap on its add cell; both paths keep
        // selectList and the adapter in step.
        addPicAdapter.setPic(new AfterSaleAddPicAdapter.delPic() {
            @Override
            public void onClick(int position) {
                // Position is an index into selectList. After removal the new list is handed back
                // to the adapter so the grid redraws.
                selectList.remove(position);
                addPicAdapter.setSelectList(selectList);
            }

            @Override
            public void onClickAdd() {
                // Opens the image picker in multiple mode with at most nine images and compression
                // on. commitData later reads each item's compressed path for the upload.
                PictureSelector.create(AfterSaleActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .isWeChatStyle(true)
                        .maxSelectNum(9)
                        .isCompress(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // The result replaces any earlier selection. Picking again
                                // therefore discards the photos chosen before, and cancelling
                                // leaves the list untouched.
                                selectList = result;
                                addPicAdapter.setSelectList(selectList);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    /**
     * Sends every file as a "file" part of one multipart request tagged image/jpg. Only a 200
     * response goes on to commitAfterData; any other code just shows the server message.
     */
    private void uploadImage(List<File> file) {
        List<MultipartBody.Part> parts = new ArrayList<>(file.size());
        for (File f : file) {
            RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), f);
            parts.add(MultipartBody.Part.createFormData("file", f.getName(), body));
        }
        // The auth token is read from MMKV storage under "token" and passed to the API on each
        // request in this class.
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().uploadAfterSale(token,id,parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is added to the base activity's disposables collection.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull UploadBean uploadBean) {
                        // The returned result is kept as the imgs value for the request that
                        // follows.
                        if (uploadBean.getCode()==200){
                            upLoadUrl = uploadBean.getResult();
                            commitAfterData();
                        }else {
                            new ToastUtil().showShortToast(AfterSaleActivity.this,uploadBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A network error only clears the loading indicator; no request is
                        // submitted.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Validates the selections in a fixed order: product, then service type, then reason, then
     * explanation. It stops at the first gap with a centred toast. When photos were attached,
     * these checks run only after the upload has returned.
     */
    private void commitAfterData() {
        if (commodityId.equals("")) {
            new ToastUtil().showShortToastCenter(AfterSaleActivity.this, "请选择售后商品");
            return;
        }
        if (ReasonType.equals("")) {
            new ToastUtil().showShortToastCenter(AfterSaleActivity.this, "请选择服务类型");
            return;
        }

        if (ReasonWap == -1) {
            new ToastUtil().showShortToastCenter(AfterSaleActivity.this, "请选择申请原因");
            return;
        }
        // Only an exactly empty string is rejected, so a text of spaces still passes.
        String explain = inputText.getText().toString();
        if (explain.equals("")) {
            new ToastUtil().showShortToastCenter(AfterSaleActivity.this, "请输入内容");
            return;
        }
        // Loading is shown only after every check passes, so a rejected form never leaves the
        // indicator on screen.
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        // Request body keys: explain, orderId, refundReasonType as a string code, refundReasonWap
        // as an int position, id as the product id, and imgs as the upload URL or an empty string.
        Map<String, Object> map = new HashMap<>();
        map.put("explain", explain);
        map.put("orderId", id);
        map.put("refundReasonType", ReasonType);
        map.put("refundReasonWap", ReasonWap);
        map.put("id", commodityId);
        map.put("imgs", upLoadUrl);
        RetrofitClient.getInstance().apiService().afterSale(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        // Loading is cleared for every response code. A code other than 200 or 500
                        // changes nothing else on screen.
                        dismissLoading();
                        // On 200 the form is shown again and re-apply is hidden. The server's
                        // result text appears in a dialog whose OK button closes the activity.
                        if (baseBean.getCode() == 200) {
                            expandView.setVisibility(View.GONE);
                            view1.setVisibility(View.VISIBLE);
                            commitBtn.setVisibility(View.VISIBLE);
                            shenQing2.setVisibility(View.GONE);
                            new AlertDialog.Builder(AfterSaleActivity.this)
                                    .setTitle("提示")
                                    .setMessage(baseBean.getResult())
                                    .setPositiveButton("确定", (dialog, which) -> finish())
                                    .show();
                        } else if (baseBean.getCode() == 500) {
                            // On 500 the status card is hidden and the server message is shown.
                            // The dialog's OK button leaves the screen open so the user can change
                            // the form.
                            expandView.setVisibility(View.GONE);
                            new AlertDialog.Builder(AfterSaleActivity.this)
                                    .setTitle("提示")
                                    .setMessage(baseBean.getMessage())
                                    .setPositiveButton("确定", (dialog, which) -> {
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A transport failure shows the throwable's text in a toast.
                        new ToastUtil().showShortToast(AfterSaleActivity.this, e.toString());
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the order detail on every tap so the product list is current. The dialog is built in
     * setData only when the response code is 200.
     */
    private void shangPinDialog() {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().orderDetail(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderDetailBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull OrderDetailBean orderDetailBean) {
                        if (orderDetailBean.getCode() == 200) {
                            setData(orderDetailBean.getResult());
                        }
                        // Loading is cleared on both success and failure codes, after setData has
                        // run.
                        dismissLoading();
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

    /**
     * Shows the order's products in a bottom sheet. Tapping one stores its id as commodityId,
     * shows its SKU name on the product button and closes the sheet.
     */
    private void setData(OrderDetailBean.ResultDTO result) {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(View.inflate(this, R.layout.pop_window_after_sale_commodity, null));
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM); // 底部弹出
        w.setWindowAnimations(R.style.main_menu_animStyle); //添加动画
        WindowManager.LayoutParams layoutParams = w.getAttributes();
        // Full width with height set by the content, so together with bottom gravity the sheet
        // spans the screen edge.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(layoutParams);
        dialog.show();
        // Views are looked up only after show(), once the dialog's content view is in place.
        ImageView closeBtn = dialog.findViewById(R.id.close_shangPin_icon);
        closeBtn.setOnClickListener(v -> dialog.dismiss());
        RecyclerView rv = dialog.findViewById(R.id.shang_pin_rv);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(lm);
        AfterSaleCommodityListAdapter adapter = new AfterSaleCommodityListAdapter();
        rv.setAdapter(adapter);
        adapter.setContext(this);
        adapter.setList(result.getProductList());
        // The adapter hands back a position, which is used to index the same product list passed
        // to setList.
        adapter.setCommodity(position -> {
            shangPinDialogBtn.setText(result.getProductList().get(position).getSkuName());
            commodityId = result.getProductList().get(position).getId();
            dialog.dismiss();
        });
    }

    /**
     * Bottom sheet of the five reasons. The previously chosen position is passed in so the adapter
     * can mark it, and -1 marks none.
     */
    private void shenQingShowDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(View.inflate(this, R.layout.pop_window_after_sale_shen_qing, null));
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM); // 底部弹出
        w.setWindowAnimations(R.style.main_menu_animStyle); //添加动画
        WindowManager.LayoutParams layoutParams = w.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(layoutParams);
        dialog.show();
        RecyclerView rv = dialog.findViewById(R.id.shen_qing_rv);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(lm);
        ShenQingDialogAdapter adapter = new ShenQingDialogAdapter();
        rv.setAdapter(adapter);
        adapter.setContext(this);
        adapter.setLastPosition(ReasonWap);
        adapter.setList(sqList);
        // On a tap the adapter's last position is updated and the position is stored as ReasonWap.
        // Because initData gives each row type i, the stored type equals the position; for
        // example, "质量问题" is position 4 and type 4.
        adapter.setClickItem(position -> {
            adapter.setLastPosition(position);// 选中记住
            ReasonWap = position;
            shenQingDialogBtn.setText(sqList.get(position).getTitle());
            shenQingText = sqList.get(position).getType();
            dialog.dismiss();
        });
    }

    /**
     * Bottom sheet with three fixed service rows. fuWuStatus decides which tick is drawn, and a
     * tap sets the button text, fuWuStatus and the ReasonType code together.
     */
    private void fuWuShowDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(View.inflate(this, R.layout.pop_window_after_sale_service, null));
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM); // 底部弹出
        w.setWindowAnimations(R.style.main_menu_animStyle); //添加动画
        WindowManager.LayoutParams layoutParams = w.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(layoutParams);
        dialog.show();
        RelativeLayout item1 = dialog.findViewById(R.id.item_view_1);
        RelativeLayout item2 = dialog.findViewById(R.id.item_view_2);
        RelativeLayout item3 = dialog.findViewById(R.id.item_view_3);
        ImageView close = dialog.findViewById(R.id.close_icon);

        ImageView select_icon1 = dialog.findViewById(R.id.select_btn1);
        ImageView select_icon2 = dialog.findViewById(R.id.select_btn2);
        ImageView select_icon3 = dialog.findViewById(R.id.select_btn3);

        // With status 0 no row is ticked; statuses 1, 2 and 3 tick row one, two and three.
        switch (fuWuStatus) {
            case 0:
                select_icon1.setImageResource(R.drawable.select_false_icon);
                select_icon2.setImageResource(R.drawable.select_false_icon);
                select_icon3.setImageResource(R.drawable.select_false_icon);
                break;
            case 1:
                select_icon1.setImageResource(R.drawable.select_true_icon);
                select_icon2.setImageResource(R.drawable.select_false_icon);
                select_icon3.setImageResource(R.drawable.select_false_icon);
                break;
            case 2:
                select_icon2.setImageResource(R.drawable.select_true_icon);
                select_icon1.setImageResource(R.drawable.select_false_icon);
                select_icon3.setImageResource(R.drawable.select_false_icon);
                break;
            case 3:
                select_icon3.setImageResource(R.drawable.select_true_icon);
                select_icon2.setImageResource(R.drawable.select_false_icon);
                select_icon1.setImageResource(R.drawable.select_false_icon);
                break;
        }
        item1.setOnClickListener(v -> {
            fuWuText = "我要退款(无需退货)";
            fuWuStatus = 1;
            fuWuDialogBtn.setText("我要退款(无需退货)");
            // Row one, refund without returning goods, sends code "1" while its fuWuStatus is 1.
            ReasonType = "1";
            dialog.dismiss();
        });
        item2.setOnClickListener(v -> {
            fuWuText = "我要退货退款";
            fuWuStatus = 2;
            fuWuDialogBtn.setText("我要退货退款");
            // Row two, return and refund, sends code "0", so the service code does not follow the
            // row order.
            ReasonType = "0";
            dialog.dismiss();
        });
        item3.setOnClickListener(v -> {
            fuWuText = "我要换货";
            fuWuStatus = 3;
            fuWuDialogBtn.setText("我要换货");
            // Row three, exchange, sends code "2".
            ReasonType = "2";
            dialog.dismiss();
        });
        close.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * The submit entry point. With no photos it submits straight away with an empty image URL.
     * Otherwise it uploads the compressed files first, and the upload callback then calls
     * commitAfterData.
     */
    private void commitData() {
        if (selectList.size() == 0) {
            upLoadUrl = "";
            commitAfterData();
        } else {
            List<File> img = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                // The picker was configured to compress, so each item's compressed path is the
                // file sent.
                img.add(new File(selectList.get(i).getCompressPath()));
            }
            uploadImage(img);
        }
    }

    /**
     * Binds the views and the four-column photo grid, then sets the layout for mStatus. The
     * visibility calls before the switch act as defaults when the status matches no case.
     */
    private void initView() {
        ivBack = findViewById(R.id.sale_ivBack);
        commitBtn = findViewById(R.id.commit_after_sale_btn);
        inputText = findViewById(R.id.after_input_text);
        expandView = findViewById(R.id.expand_view);
        mTitle = findViewById(R.id.shouhou_status_title);
        mContent = findViewById(R.id.shouhou_status_content);
        shenQing2 = findViewById(R.id.zaici_shenqing_btn);
        shangPinDialogBtn = findViewById(R.id.shangPin_btn);
        view1 = findViewById(R.id.view_1);
        expandView.setVisibility(View.GONE);
        commitBtn.setVisibility(View.VISIBLE);
        fuWuDialogBtn = findViewById(R.id.fuWu_btn);
        shenQingDialogBtn = findViewById(R.id.shenQing_btn);
        imageRv = findViewById(R.id.select_pic_rv);
        // Four thumbnails per row in the photo grid.
        GridLayoutManager gm = new GridLayoutManager(this, 4);
        imageRv.setLayoutManager(gm);
        addPicAdapter = new AfterSaleAddPicAdapter();
        imageRv.setAdapter(addPicAdapter);
        addPicAdapter.setContext(this);
        // Statuses 1 to 3 show a card with its title and message and hide both the form and
        // re-apply. Status 4, a rejected request, shows the card plus the re-apply button.
        switch (mStatus) {
            case 0:
                expandView.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                commitBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                expandView.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                commitBtn.setVisibility(View.GONE);
                mTitle.setText("申请中");
                mContent.setText("客服正在处理您的申请，谢谢理解");
                shenQing2.setVisibility(View.GONE);
                break;
            case 2:
                expandView.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                commitBtn.setVisibility(View.GONE);
                mTitle.setText("退款中");
                mContent.setText("平台正在为您退款，具体到账时间请联系官方客服");
                shenQing2.setVisibility(View.GONE);
                break;
            case 3:
                expandView.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                commitBtn.setVisibility(View.GONE);
                mTitle.setText("退款成功");
                mContent.setText("平台已经同意您的申请");
                shenQing2.setVisibility(View.GONE);
                break;
            // Only the rejected state offers re-apply. Its listener brings the form back without
            // changing any earlier selections.
            case 4:
                expandView.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                commitBtn.setVisibility(View.GONE);
                mTitle.setText("很遗憾~");
                mContent.setText("平台拒绝了您的申请，请您联系官方客服处理，谢谢理解");
                shenQing2.setVisibility(View.VISIBLE);
                break;
        }
    }
}
