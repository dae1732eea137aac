/*
 * Shows the user's personal-center screen and turns its taps into network requests, screen
 * launches and WeChat calls. onCreateView creates the WeChat API handle. initView then binds the
 * views and the two-column product grid, initData starts the profile and product requests, and
 * onClickView attaches the listeners, so views exist before any request or listener touches them.
 * Profile data from getInfo is cached in fields that the share button and the settings screen read
 * later. Avatar changes flow from the picker through uploadImage into changeInfo, nickname changes
 * go straight to changeInfo, and a successful change calls getInfo again to redraw the header.
 */
package com.garnevio.rongou.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.InfoBean;
import com.garnevio.rongou.bean.StarProductBean;
import com.garnevio.rongou.bean.UploadBean;
import com.garnevio.rongou.ui.activity.AddressListActivity;
import com.garnevio.rongou.ui.activity.CouponActivity;
import com.garnevio.rongou.ui.activity.CouponCenterActivity;
import com.garnevio.rongou.ui.activity.FxProfitActivity;
import com.garnevio.rongou.ui.activity.MyCollectionActivity;
import com.garnevio.rongou.ui.activity.MyOrderActivity;
import com.garnevio.rongou.ui.activity.MyRecordActivity;
import com.garnevio.rongou.ui.activity.MySettingActivity;
import com.garnevio.rongou.ui.adapter.MyPiecesAdapter;
import com.garnevio.rongou.util.GlideEngine;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Fragment for the personal-center header, order shortcuts and a recommended-product grid; its
 * state lives in fields filled by network callbacks that run on the main thread.
 */
public class MyFragment extends BaseFragment {
    /**
     * Context captured in onAttach and used by Glide and toasts inside asynchronous callbacks.
     */
    private Context mContext;
    private TextView myOrderAll;

    //布局界面的空间
    private TextView userName;
    private ImageView userAvatar,userChangeBtn,toCenter;
    /**
     * Menu rows; keFuGone and showGone are shown only for users whose isPromoter is neither 1 nor
     * 2, in place of fenXiaoBtn and kfBtn.
     */
    private LinearLayout mySetBtn,myCollectBtn,myAddressBtn,myRecordBtn, fuKuanBtn,faHuoBtn,shouHuoBtn,pingJiaBtn
            ,kfBtn,couponBtn,fenXiaoBtn,shopsBtn,keFuGone,showGone;
    private RecyclerView myRv;
    /**
     * Replaced wholesale by the product response rather than appended to; it starts as an empty
     * list so the adapter has data to bind before any response arrives.
     */
    private List<StarProductBean.ResultDTO.RecordsDTO>mRecordList = new ArrayList<>();
    private MyPiecesAdapter piecesAdapter;
    /**
     * userNum, name and avatarUrl are passed to the settings screen as extras and hold the values
     * from the last successful getInfo.
     */
    private String userNum;
    //个人信息列表
    private  InfoBean.ResultDTO mInfo = new InfoBean.ResultDTO();
    //个人中心编辑头像和昵称
    private String name,avatarUrl,companyName,companyPic,companyId;
    /**
     * Dialog theme passed to create() for the nickname editor.
     */
    private final int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Last compressed share thumbnail; it is overwritten only when a bitmap arrives, so an earlier
     * value can be reused.
     */
    private byte[] bytes;

    /**
     * WeChat API handle created in onCreateView; both the share action and the customer-service
     * action send their requests through it.
     */
    private IWXAPI iwxapi;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my,container,false);
        // Created before onClickView so the listeners that call sendReq already have a handle.
        iwxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        // initView must come first: initData's callbacks write into piecesAdapter and the header
        // views, and onClickView sets listeners on the views initView looks up.
        initView(view);
        initData();
        onClickView();
        return view;
    }

    /**
     * 获取个人信息列表
     */
    private void getInfo() {

        // The indicator is closed both in onNext, whatever the response code, and in onError.
        showLoading();
        // The token stored under the key token in MMKV is sent with the profile, upload and change
        // requests.
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().infoDetail(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InfoBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Added to the disposables collection inherited from BaseFragment, as
                        // every subscription in this class is.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull InfoBean bean) {
                        // Only code 200 updates state; any other code leaves the cached fields and
                        // the header as they were.
                        if (bean.getCode() == 200){
                            mInfo = bean.getResult();
                            Log.d("getCompanyId", "onNext: ----------" + bean.getResult().getCompanyId());
                            avatarUrl = bean.getResult().getAvatar();
                            name = bean.getResult().getNickname();
                            userNum = bean.getResult().getUsername();
                            // Circle-cropped avatar; the fallback shows the default icon when the
                            // avatar URL is null.
                            Glide.with(mContext)
                                    .load(bean.getResult().getAvatar())
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .fallback(R.drawable.user_image_icon)
                                    .into(userAvatar);
                            if (bean.getResult().getNickname() == null){
                                userName.setText("未设置昵称");
                            }else{
                                userName.setText(bean.getResult().getNickname());
                            }
                            // isPromoter values 1 and 2 both show the distribution row and kfBtn
                            // and hide keFuGone and showGone; every other value reverses all four.
                            if (mInfo.getIsPromoter() == 1){
                                fenXiaoBtn.setVisibility(View.VISIBLE);
                                keFuGone.setVisibility(View.GONE);

                                kfBtn.setVisibility(View.VISIBLE);
                                showGone.setVisibility(View.GONE);
                            }
                            else if (mInfo.getIsPromoter() == 2){
                                fenXiaoBtn.setVisibility(View.VISIBLE);
                                keFuGone.setVisibility(View.GONE);

                                kfBtn.setVisibility(View.VISIBLE);
                                showGone.setVisibility(View.GONE);

                            }else {
                                fenXiaoBtn.setVisibility(View.GONE);
                                keFuGone.setVisibility(View.VISIBLE);

                                kfBtn.setVisibility(View.GONE);
                                showGone.setVisibility(View.VISIBLE);
                            }

                            // Company fields feed the share button; until a successful response
                            // they keep their earlier values, null at first.
                            companyId = bean.getResult().getCompanyId();
                            companyPic = bean.getResult().getCompanyPic();
                            companyName = bean.getResult().getCompanyName();
                        }

                        dismissLoading();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // The toast shows the throwable's own text.
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void initData() {
        getInfo();
        // Requests page 1 with 10 products of type 3; this request and getInfo run at the same
        // time because both are asynchronous.
        Map<String,Object> map = new HashMap<>();
        map.put("pageNo",1);
        map.put("pageSize",10);
        map.put("type",3);
        RetrofitClient.getInstance().apiService().product(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StarProductBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull StarProductBean bean) {
                        if (bean.getCode() == 200){
                            // The list reference is replaced and handed to the adapter; records
                            // are not merged with any earlier list.
                            mRecordList = bean.getResult().getRecords();
                            piecesAdapter.setData(mRecordList);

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


    private void onClickView() {
        shopsBtn.setOnClickListener(view -> {
            // logoUser from MMKV becomes the userID query parameter of the shared page path.
            String logoUser = MMKVUtil.getMmkv().decodeString("logoUser");
            Log.d("dsjads", "BannerHolder: ----------" + companyId);
            Log.d("dsjads", "companyPic: ----------" + companyPic);
            Log.d("dsjads", "companyName: ----------" + companyName);
            //初始化小程序对象
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = "https://www.baidu.com"; // 小程序兼容低版本网页链接
            //设置小程序的类型（正式版, 开发版, 体验版）
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; // 正式版:0，测试版:1，体验版:2
            //设置官网生成的小程序原始ID
            object.userName = "YOUR_MINI_PROGRAM_ID";  // 小程序原始id
            //填写小程序内容页面路径
            object.path = "/pages/index/index?type=3&companyId=" + companyId + "&userID=" + logoUser;
            //初始化WXMediaMessage分享内容
            WXMediaMessage message = new WXMediaMessage(object);
            //填写小程序分享标题
            message.title = companyName;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            //指定发送的为小程序
            req.transaction = buildTransaction("miniProgram");
            //分享的内容
            req.message = message;
            //分享到会话 WXSceneSession
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // The Glide load is asynchronous, so the message is sent once the bitmap arrives, or
            // without a thumbnail when the load fails.
            Glide.with(getActivity()).asBitmap().load(companyPic).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (bitmap != null) {
                        // The target is 128 * 1024 = 131072 bytes; bitmap2Bytes can still return
                        // more if quality 20 is not small enough.
                        bytes = bitmap2Bytes(bitmap, 128 * 1024);
                    }
                    // message is already attached to req, so setting thumbData here puts the
                    // thumbnail into the request being sent.
                    message.thumbData = bytes;
                    iwxapi.sendReq(req);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    iwxapi.sendReq(req);
                }
            });
        });
        fenXiaoBtn.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), FxProfitActivity.class);
            startActivity(intent);
        });
        // changeUserAvatar is called from the permission callback regardless of allGranted, so the
        // picker opens whether or not storage access was granted.
        userAvatar.setOnClickListener(view -> PermissionX.init(getActivity())
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request((allGranted, grantedList, deniedList) -> changeUserAvatar()));//取得相册权限

        mySetBtn.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MySettingActivity.class);
            intent.putExtra("name",name);
            intent.putExtra("avatar",avatarUrl);
            intent.putExtra("num",userNum);
            startActivity(intent);
        });
        myCollectBtn.setOnClickListener(view ->{
            Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
            startActivity(intent);
        });
        myAddressBtn.setOnClickListener(view ->{
            Intent intent = new Intent(getActivity(), AddressListActivity.class);  //收货地址列表页
            startActivity(intent);
        });
        myRecordBtn.setOnClickListener(view ->{
            Intent intent = new Intent(getActivity(), MyRecordActivity.class);   //浏览记录
            startActivity(intent);
        });
        myOrderAll.setOnClickListener(view ->{
            Intent intent = new Intent(getActivity(), MyOrderActivity.class);  //我的全部订单列表
            startActivity(intent);
        });
        userChangeBtn.setOnClickListener(view ->{
            QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
            builder.setTitle("修改昵称").setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                    .setPlaceholder("在此输入您的昵称")
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .addAction("取消", (d, index) -> d.dismiss())
                    .addAction("确定", (d, index) -> {
                        CharSequence text = builder.getEditText().getText();
                        // Empty input shows a toast and leaves the dialog open. Non-empty input
                        // passes the dialog to changeInfo, which closes it when the request
                        // answers, and sends an empty avatar string, following changeInfo's
                        // convention.
                        if (text != null && text.length() > 0) {
                            changeInfo(d,"",String.valueOf(text));
                        } else {
                            Toast.makeText(getActivity(), "请填入昵称", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .create(mCurrentDialogStyle).show();
        });
        fuKuanBtn.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(),MyOrderActivity.class);
            intent.putExtra("index",10);     //待付款
            startActivity(intent);
        });
        faHuoBtn.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(),MyOrderActivity.class);
            intent.putExtra("index",20);     //待发货
            startActivity(intent);
        });
        shouHuoBtn.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(),MyOrderActivity.class);
            intent.putExtra("index",30);     //待收货
            startActivity(intent);
        });
        pingJiaBtn.setOnClickListener(view -> {   //待评价-类型为42
            Intent intent = new Intent(getActivity(),MyOrderActivity.class);
            intent.putExtra("index",42);     //待评价
            startActivity(intent);
        });
        // Both customer-service rows lead to the same action; only one of them is visible for any
        // isPromoter value.
        kfBtn.setOnClickListener(view -> {   //点击微信客服
        weiXinKeFu();
        });

        keFuGone.setOnClickListener(view -> {   //点击微信客服
            weiXinKeFu();
        });
        couponBtn.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(),CouponActivity.class);
            startActivity(intent);
        });
        toCenter.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(),CouponCenterActivity.class);
            startActivity(intent);
        });
    }

    /**
     * 调用微信客服
     */

    private void weiXinKeFu() {
        // Any WeChat that reports an API level below the customer-service level gets the
        // not-installed toast, not only a missing app.
        if (iwxapi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            //初始化WXLaunchMiniProgram.Req
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // 小程序原始Id
            req.userName = "YOUR_MINI_PROGRAM_ID";
            //小程序页面路径
            req.path = "pages/index/index?type=0";
            //0-正式，1 -测试，2-体验版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            //拉起
            iwxapi.sendReq(req);
        } else {
            new ToastUtil().showShortToastCenter(getActivity(), "未安装微信");
        }

    }

    /**
     * 改变用户头像
     */
    private void changeUserAvatar() {

        // Single-selection image picker with compression; the callback reads the compressed path
        // of the first result.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())//ofAll()为图片与视频,ofImage()为图片,ofVideo()为视频,ofAudio()为音频
                .imageEngine(GlideEngine.createGlideEngine())// Extend engine 自己实现的
                .selectionMode(PictureConfig.SINGLE)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .maxSelectNum(1)
                .isCompress(true)// 是否压缩
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // maxSelectNum(1) makes the first item the only one.
                        uploadImage(result.get(0).getCompressPath(),1);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }
    /**
     * 上传图片，改变头像
     */
    private void uploadImage(String path,int mType) {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token"); //token
        // The file at the compressed path is sent as a multipart part named file and labelled
        // image/jpg.
        File file = new File(path);     //转换为图片格式
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"),file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file",file.getName(),requestBody);
        RetrofitClient.getInstance().apiService().uploadImage(token,filePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull UploadBean bean) {
                        // Loading is closed before changeInfo runs, because changeInfo shows none
                        // of its own; getInfo shows it again after a successful change.
                        dismissLoading();
                        if (bean.getCode() == 200){
                            // The uploaded result is passed as the avatar, with an empty nickname
                            // and no dialog.
                            changeInfo(null,bean.getResult(),"");//吧地址存储  刷新
                        }else {
                            new ToastUtil().showShortToastCenter(mContext,bean.getMessage());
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

    /**
     * 修改昵称或头像，未修改的项传空
     */
    private void changeInfo(QMUIDialog dialog, String avatar, String text) {
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String ,Object> map = new HashMap<>();
        // Both keys are always sent; the caller passes an empty string for the one it is not
        // changing.
        map.put("avatar",avatar);
        map.put("nickname",text);
        RetrofitClient.getInstance().apiService().changeInfo(token,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean bean) {
                        // The dialog closes on any response and on error, so a rejected nickname
                        // also closes it; the avatar path passes null and skips this.
                        if (dialog != null){
                            dialog.dismiss();
                        }
                        if (bean.getCode() == 200){
                            new ToastUtil().showShortToastCenter(mContext,"修改成功");
                            // The refresh redraws the avatar and nickname from the server response
                            // rather than from the values just sent.
                            getInfo(); //刷新用户信息
                        }else {
                            new ToastUtil().showShortToastCenter(mContext,bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    private void initView(View view) {
        myOrderAll = view.findViewById(R.id.my_order_all);
        mySetBtn = view.findViewById(R.id.my_setting_btn);
        myCollectBtn = view.findViewById(R.id.my_collect_btn);
        myAddressBtn = view.findViewById(R.id.my_address_btn);
        myRecordBtn = view.findViewById(R.id.my_record_btn);
        myRv = view.findViewById(R.id.my_recycler_Rv);
        userAvatar = view.findViewById(R.id.user_avatar);
        userName = view.findViewById(R.id.user_name);
        userChangeBtn = view.findViewById(R.id.user_change_name);
        fuKuanBtn = view.findViewById(R.id.my_dai_fukuan_btn);
        faHuoBtn = view.findViewById(R.id.my_dai_fahuo_btn);
        shouHuoBtn = view.findViewById(R.id.my_dai_shouhuo_btn);
        pingJiaBtn = view.findViewById(R.id.my_dai_pingjia_btn);
        kfBtn = view.findViewById(R.id.weixin_kF_btn);
        couponBtn = view.findViewById(R.id.my_coupon_btn);
        toCenter = view.findViewById(R.id.to_coupon_center);
        fenXiaoBtn = view.findViewById(R.id.fen_xiao_btn);
        shopsBtn = view.findViewById(R.id.my_shops_btn);
        keFuGone = view.findViewById(R.id.keFu_gone_btn);
        showGone = view.findViewById(R.id.view_show_gone);

        // mInfo is the instance created with the field unless getInfo has already replaced it, so
        // these copies reflect only what was last stored.
        avatarUrl = mInfo.getAvatar();
        name = mInfo.getNickname();
        userNum = mInfo.getUsername();
        if (mInfo.getNickname() == null){
            userName.setText("未设置昵称");
        }else{
            userName.setText(mInfo.getNickname());
        }
        //布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2); //两列
        myRv.setLayoutManager(gridLayoutManager);
        //设置适配器
        piecesAdapter = new MyPiecesAdapter();
        myRv.setAdapter(piecesAdapter);
        piecesAdapter.setContext(getActivity());
        piecesAdapter.setData(mRecordList);
    }
    /**
     * bitmap转换字节数组
     * 先按PNG输出，超过maxBytes时逐步降低JPEG质量重新压缩，质量最低到20
     *
     * @param bitmap   要压缩的bitmap
     * @param maxBytes 要压缩的大小
     */
    private byte[] bitmap2Bytes(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG ignores the quality value, so this first pass is lossless and only its size decides
        // whether JPEG passes follow.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        // Example with maxBytes 131072: a 400000-byte PNG triggers JPEG at quality 100, and if
        // that is still too large, quality 90, 80 and so on. The pass at 20 sets options to 10 and
        // ends the loop, so the result can still exceed maxBytes.
        while (baos.toByteArray().length > maxBytes && options != 10) {
            // Reset clears the previous attempt so that each pass measures only its own output.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return baos.toByteArray();
    }
    private String buildTransaction(final String type) {
        // For example, type miniProgram gives miniProgram followed by the millisecond clock value,
        // and a null type gives only the number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
