/*
 * Binds the top block of a product detail page: image carousel, scrolling topic titles, name and
 * prices, a coupon strip, and sharing to a WeChat mini program. bindBanner fills these views and
 * wires the clicks; it also starts couponData, whose response on the main thread fills mCouponList
 * and the coupon strip. Tapping the strip opens a bottom dialog over that list, where choosing a
 * coupon calls getCoupon and, on success, marks the row stored in onClickPosition as taken. The
 * share click loads the cover image, compresses it into bytes with bitmap2Bytes and then sends the
 * request through iwxapi.
 */
package com.garnevio.rongou.ui.commodityholder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.CommodityCouponListBean;
import com.garnevio.rongou.bean.ProductDetailBean;
import com.garnevio.rongou.ui.activity.SpecialWebActivity;
import com.garnevio.rongou.ui.adapter.CommoditySpecsAdapter;
import com.garnevio.rongou.ui.adapter.DialogCouponAdapter;
import com.garnevio.rongou.util.AutoScrollTextView;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityBannerViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout scrollTextView;
    private AutoScrollTextView scrollText;
    /**
     * Holds the last compressed cover image; it is written only when a cover load succeeds and
     * read when the share request is built.
     */
    private byte[] bytes;

    private LinearLayout specsView;
    private Banner productBanner;
    //商品属性
    private RecyclerView commoditySpecsRv;
    private CommoditySpecsAdapter specsAdapter;

    /**
     * Reused across binds; bindBanner clears it before refilling so a recycled row keeps no
     * earlier images.
     */
    List<String> imageUrl = new ArrayList<>();

    private TextView productName, newPrice, oldPrice;

    //分享
    private ImageView detailShare;

    //优惠券
    private LinearLayout couponView;
    private TextView youHui1, youHui2, youHui3;
    /**
     * Starts empty and is replaced by the server's list when couponData gets a 200 code; the
     * dialog shows whatever it holds when opened.
     */
    private List<CommodityCouponListBean.ResultDTO> mCouponList = new ArrayList<>();

    //dialog
    private DialogCouponAdapter couponAdapter;

    private IWXAPI iwxapi;

    /**
     * Position of the coupon row last reported by the dialog adapter; getCoupon's success handler
     * marks that row, so it must be set before the response comes back.
     */
    private int onClickPosition;

    public CommodityBannerViewHolder(@NonNull View itemView) {
        super(itemView);
        productBanner = itemView.findViewById(R.id.product_detail_banner);
        scrollTextView = itemView.findViewById(R.id.scroll_text_view);
        scrollText = itemView.findViewById(R.id.scroll_text);
        productName = itemView.findViewById(R.id.product_detail_name);
        newPrice = itemView.findViewById(R.id.product_detail_price);
        oldPrice = itemView.findViewById(R.id.product_detail_old_price);

        detailShare = itemView.findViewById(R.id.detail_share);

        couponView = itemView.findViewById(R.id.coupon_view);
        youHui1 = itemView.findViewById(R.id.youHui_1);
        youHui2 = itemView.findViewById(R.id.youHui_2);
        youHui3 = itemView.findViewById(R.id.youHui_3);

        commoditySpecsRv = itemView.findViewById(R.id.commodity_specs_Rv);
        specsView = itemView.findViewById(R.id.commodity_specs_view);
    }

    public void bindBanner(Context context, ProductDetailBean.ResultDTO productDetail, String productId){
        // A new API object is created on every bind and kept in the field the share click uses.
        iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID",false);

        imageUrl.clear();
        // The banner field is a comma-separated list of image URLs, e.g. "a.jpg,b.jpg" gives two
        // carousel pages; pieces are used as split, without trimming.
        String[] split = productDetail.getProductBanner().split(",");
        for (int i = 0; i < split.length; i++) {
            imageUrl.add(split[i]);
        }
        productBanner.setAdapter(new BannerImageAdapter<String>(imageUrl) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(context).load(data).into(holder.imageView);
            }
        }).setIndicator(new RectangleIndicator(context));
        productBanner.setIndicatorNormalWidth(BannerUtils.dp2px(20));
        productBanner.setIndicatorNormalColor(Color.parseColor("#E4E5E7"));
        productBanner.setIndicatorSelectedColor(Color.parseColor("#333333"));
        productBanner.setIndicatorSelectedWidth(BannerUtils.dp2px(20));
        productBanner.setIndicatorRadius(0);

        // Titles are collected in list order, so a click position from the scroll view indexes the
        // same subject in getSubjectVoList to find its URL.
        ArrayList<String> sList = new ArrayList<>();
        for (int i = 0; i < productDetail.getSubjectVoList().size(); i++) {
            sList.add(productDetail.getSubjectVoList().get(i).getTitle());
        }
        // Visibility follows the subject count, so the strip reappears on a recycled row whose
        // product has topics.
        if (productDetail.getSubjectVoList().size() >0){
            scrollTextView.setVisibility(View.VISIBLE);
        }else {
            scrollTextView.setVisibility(View.GONE);
        }

        // Scrolling and the click listener are started only when there is at least one title.
        if (sList.size() > 0){
            scrollText.setList(sList);
            scrollText.startScroll();
            scrollText.setClickLisener(position -> {
                String sUrl = productDetail.getSubjectVoList().get(position).getUrl();
                Intent i = new Intent(context, SpecialWebActivity.class);
                i.putExtra("sUrl",sUrl);
                context.startActivity(i);
            });
        }

        productName.setText(productDetail.getProductName());
        newPrice.setText(productDetail.getPrice()+"");
        // A VIP price of exactly 0.0 hides the label with INVISIBLE rather than GONE, so the
        // layout keeps its space.
        if (productDetail.getVipPrice() == 0.0){
            oldPrice.setVisibility(View.INVISIBLE);
        }else {
            oldPrice.setVisibility(View.VISIBLE);
            oldPrice.setText("专柜价：￥"+productDetail.getVipPrice());
            // OR-ing keeps the paint's other flags set.
            oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        }

        couponData(productDetail.getGroupId(),productDetail.getId());

        couponView.setOnClickListener(v -> {
            showCouponDialog(context);
        });

        detailShare.setOnClickListener(v -> {
            // The user id saved under "logoUser" and this bind's productId go into the mini
            // program page path as the userID and id query parameters.
            String userId = MMKVUtil.getMmkv().decodeString("logoUser");
            Log.d("dsjads", "BannerHolder: ----------"+userId);
            WXMiniProgramObject miniProgram =  new WXMiniProgramObject();
            miniProgram.webpageUrl = "https://www.baidu.com";            // 兼容低版本的网页链接
            miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgram.userName = "YOUR_MINI_PROGRAM_ID";                    // 小程序原始id
            miniProgram.path = "pages/productDetails/productDetails?id="+productId+"&userID="+userId;                  //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgram);
            msg.title = productDetail.getProductName();                    // 小程序消息title
            // Sent when the image load ends, so that the cover is the loaded image; a failed load still sends it.
            Runnable send = () -> {
                msg.thumbData = bytes;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("miniProgram");
                req.message = msg;
                // WXSceneSession shares the card into a chat conversation.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                iwxapi.sendReq(req);
            };
            // 封面图片异步加载并压缩到 128k 以内
            Glide.with(context).asBitmap().load(productDetail.getProductImg())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // A null bitmap leaves bytes unchanged, so whatever an earlier share
                            // stored, or null, is sent.
                            if (resource != null){
                                // 131072 bytes is 128 × 1024.
                                bytes = bitmap2Bytes(resource, 131072);
                            }
                            send.run();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            send.run();
                        }
                    });
        });
    }

    /**
     * Clears the current list, then asks the server for the coupons of this group and product with
     * the stored token; the call runs on an IO thread and its result is handled on the main
     * thread, where it touches views.
     */
    private void couponData(String groupId, String spuId) {
        mCouponList.clear();
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String ,Object> map = new HashMap<>();
        map.put("groupId",groupId);
        map.put("spuId",spuId);
        RetrofitClient.getInstance().apiService().detailCouponList(token,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommodityCouponListBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CommodityCouponListBean bean) {
                        // Only a 200 code updates anything; other codes and onError leave the
                        // strip as it was and the list empty after the clear above.
                        if (bean.getCode() == 200){
                            mCouponList = bean.getResult();
                            if (mCouponList.size() == 0){
                                couponView.setVisibility(View.GONE);
                            }else {
                                couponView.setVisibility(View.VISIBLE);
                            }

                            // Up to three titles are shown: one coupon fills youHui1, two fill
                            // youHui1 and youHui2, three or more fill all three and the rest
                            // appear only in the dialog.
                            if (mCouponList.size() == 1){
                                youHui1.setText(bean.getResult().get(0).getCouponTitle());
                            }else if (mCouponList.size() >0 && mCouponList.size() <3){
                                youHui1.setText(mCouponList.get(0).getCouponTitle());
                                youHui2.setText(mCouponList.get(1).getCouponTitle());
                            }else if (mCouponList.size() >2){
                                youHui1.setText(mCouponList.get(0).getCouponTitle());
                                youHui2.setText(mCouponList.get(1).getCouponTitle());
                                youHui3.setText(mCouponList.get(2).getCouponTitle());
                            }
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
            /**
             * Builds a new bottom dialog on each tap; show() comes before its views are looked up
             * and the adapter is attached.
             */
            private void showCouponDialog(Context context){
                Dialog dialog = new Dialog(context, R.style.DialogTheme);
                View inflate = View.inflate(context, R.layout.pop_window_coupon_dialog, null);
                dialog.setContentView(inflate);
                Window window = dialog.getWindow();
                // 设置显示位置和动画
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.main_menu_animStyle);
                // 保证弹窗可以水平满屏
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();

                ImageView closeCoupon = dialog.findViewById(R.id.close_dialog_coupon);
                RecyclerView dialogRv = dialog.findViewById(R.id.dialog_Rv);

                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                dialogRv.setLayoutManager(manager);
                couponAdapter = new DialogCouponAdapter();
                dialogRv.setAdapter(couponAdapter);

                couponAdapter.setContext(context);
                couponAdapter.setList(mCouponList);

                closeCoupon.setOnClickListener(v -> {
                    dialog.dismiss();
                });

                // onClick carries the coupon id to claim, and mPosition records which row was
                // tapped for getCoupon to update later.
                couponAdapter.setSelectCoupon(new DialogCouponAdapter.SelectCoupon() {
                    @Override
                    public void onClick(String id) {
                        getCoupon(context,id);
                    }

                    @Override
                    public void mPosition(int position) {
                        onClickPosition = position;
                    }
                });
            }

    /**
     * Claims the coupon with the stored token; on a 200 code the adapter row at onClickPosition
     * gets status "1", otherwise the server's message is shown as a short toast; a failed request
     * shows nothing.
     */
    private void getCoupon(Context context,String id) {
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().getCoupon(token,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BaseBean bean) {
                        if (bean.getCode() == 200){
                            couponAdapter.setStatus("1",onClickPosition);
                        }else {
                            new ToastUtil().showShortToast(context,bean.getMessage());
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

    /**
     * PNG at full quality is tried first; while the result is over size bytes it is redone as JPEG
     * at 100, 90, … down to 20. After the pass at 20, quality is 10 and the loop ends, so the
     * returned array can still exceed size. E.g. if JPEGs stay over the limit until quality 60,
     * the loop stops after the JPEG at 60.
     */
    private byte[] bitmap2Bytes(Bitmap bm, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // 逐步降低 JPEG 质量，直到不超过 size 或质量降到 10
        int quality = 100;
        while (baos.toByteArray().length > size && quality != 10){
            // reset empties the stream so each attempt measures only its own output.
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        return baos.toByteArray();
    }

    /**
     * With a non-null type the tag is the type followed by the millisecond clock, e.g.
     * "miniProgram" then digits; a null type gives just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
