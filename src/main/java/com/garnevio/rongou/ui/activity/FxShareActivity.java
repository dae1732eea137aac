/*
 * Shows a share card with the signed-in user's avatar, name and a QR image, which it fetches using
 * the stored token. The user can save that card as a PNG in the camera folder or send it as an
 * image to a WeChat chat. onCreate assigns the views first, then starts the request, then attaches
 * click handlers, so the response callback always finds the views set. Save and share both render
 * the same card layout into a bitmap through createViewBitmap. Saving writes the file on a worker
 * thread and passes the path to the handler field, which registers the image with the media store
 * and shows the result toast.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.FxShareBean;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享生成二维码
 */
public class FxShareActivity extends BaseActivity {

    //   返回
    private ImageView ivBack;
    //   保存按钮
    private TextView mSaveBtn;
    //   分享按钮
    private TextView mShareBtn;
    //    头像
    private ImageView mAvatar;
    //    二维码
    private ImageView mImageCode;
    //    分享二维码
    private LinearLayout shareLayout;
    //    名字
    private TextView mName;

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏深色字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_fx_share);

        // The handle is created once per screen and reused on every share tap.
        iwxapi= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // initView must run before initData because the request's callback writes into mAvatar,
        // mName and mImageCode.
        initView();
        initData();
        onClickView();
    }

    private void onClickView() {
//    返回
        ivBack.setOnClickListener(v -> {
            finish();
        });
//    保存
        mSaveBtn.setOnClickListener(v -> {
//保存本地图片
            saveMyBitmap("shareCode",createViewBitmap(shareLayout));
        });
//    分享
        mShareBtn.setOnClickListener(v -> {
            // Sharing goes ahead only when the SDK reports a supported API level at or above this
            // constant; any lower reported value leads to the toast branch instead.
            if (iwxapi.getWXAppSupportAPI() >= 0x2800073A) {
                // The card is rendered at tap time, so it holds whatever avatar, name and code
                // have loaded by then.
                WXImageObject imgObj = new WXImageObject(createViewBitmap(shareLayout));

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Gives "img" followed by the current millisecond count, for example 12345 becomes
                // "img12345", so each request carries its own transaction id.
                req.transaction = buildTransaction("img");
                req.message = msg;
                // WXSceneSession sends the image to a chat conversation.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                iwxapi.sendReq(req);
            } else {
                new ToastUtil().showShortToastCenter(FxShareActivity.this,"未安装微信");
            }

        });

    }
    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond count with no prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initData() {
        // The token is read from MMKV at request time; the login screen stores it under the same
        // "token" key.
        String token = MMKVUtil.getMmkv().decodeString("token");

        RetrofitClient.getInstance().apiService().fxShare(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FxShareBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription goes into the disposables collection inherited from
                        // BaseActivity.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull FxShareBean fxShareBean) {
                        int code = fxShareBean.getCode();
                        // Only code 200 fills the card; any other code, and any error, leave the
                        // views as the layout defines them.
                        if (code == 200) {
                            Glide.with(FxShareActivity.this)
                                    .load(fxShareBean.getResult().getAvatar())
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(mAvatar);
                            mName.setText(fxShareBean.getResult().getName());
                            // Only the segment after the first comma is decoded: for "head,body"
                            // just "body" is turned into image bytes.
                            byte[] decodedString = Base64.decode(fxShareBean.getResult().getImgBase64().split(",")[1], Base64.DEFAULT);
                            // decodeByteArray returns null for bytes it cannot read as an image,
                            // and setImageBitmap(null) then shows no image.
                            Bitmap imgBit = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            mImageCode.setImageBitmap(imgBit);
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

    private void initView() {
//        返回
        ivBack = findViewById(R.id.fx_share_iv_back);
//        分享二维码界面
        shareLayout = findViewById(R.id.fx_share_pic);
//        头像
        mAvatar = findViewById(R.id.fx_share_avatar);
//        二维码
        mImageCode = findViewById(R.id.fx_share_image_code);
//        名字
        mName = findViewById(R.id.fx_share_name);

//        保存按钮
        mSaveBtn = findViewById(R.id.fx_save_btn);
//        分享按钮
        mShareBtn = findViewById(R.id.fx_share_btn);
    }

    /**
     * 将View绘制成Bitmap
     * */
    public  Bitmap createViewBitmap(View v) {
        // The bitmap takes the view's laid-out size, so the view must already be measured; a width
        // or height of 0 makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Painting white first gives transparent parts of the layout a white background in both
        // the saved PNG and the shared image.
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);

        return bitmap;


    }

    public void saveMyBitmap(String bitName,Bitmap mBitmap){
        // The file is written on a new thread, and the path is passed back through handler so the
        // media insert and toast run on the handler's thread; a failed write posts its toast there
        // too.
        new Thread(() -> {
            File f;
            String path = Environment.getExternalStorageDirectory().getPath();
            // With the name "shareCode" passed in, every save lands on the same shareCode.png;
            // FileOutputStream truncates it, so a later save replaces the earlier image.
            f = new File(path + "/DCIM/Camera/" + bitName + ".png");
            try {
                // If the folder still cannot be made, createNewFile throws and the catch below
                // reports the failure.
                f.getParentFile().mkdirs();
                f.createNewFile();
                FileOutputStream fOut = new FileOutputStream(f);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                Message msg = Message.obtain();
                msg.obj = f.getPath();
                // The path is posted once compress has returned, so the handler receives the full
                // path of the written file.
                handler.sendMessage(msg);
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Toast needs a thread with a Looper and this worker thread has none, so the
                // failure toast is posted through handler.
                handler.post(() -> Toast.makeText(FxShareActivity.this,"图片保存失败",Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor while the activity object is created on the main
     * thread, so it binds to the main looper and handleMessage runs there.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the path string that saveMyBitmap stored in the message.
            String path=msg.obj.toString();
//这里我是直接从消息对象中,取出文件路径的,在发送消息的地方已经将路径写进去了
            String fileName= path.split("/")[path.split("/").length - 1];
//获取文件名

            try {
//这里将图片插入媒体数据库
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), path, fileName, null);
            } catch (FileNotFoundException e) {
                // A missing file is only logged; the scan broadcast and the success toast below
                // still run.
                e.printStackTrace();
            }
//发送广播,刷新图库
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + path)));
//            给用户提示成功的消息
            Toast.makeText(FxShareActivity.this,"图片保存图库成功",Toast.LENGTH_LONG).show();
        }
    };


}
