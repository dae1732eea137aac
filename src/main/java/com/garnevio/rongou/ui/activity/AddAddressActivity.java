/*
 * Collects a delivery address, two uploaded identity-card images and a default flag, then submits
 * them in one request. onCreate binds the views, requests the region list and attaches listeners.
 * The region picker fills the region names and codes through onAddressPicked, and each image pick
 * uploads a compressed file and keeps the returned string in zIdCardUrl or fIdCardUrl. On submit,
 * five text fields are checked for emptiness and a map of fourteen keys goes to commit, which is
 * protected and can be overridden. Each subscription is added to the inherited disposables
 * container.
 */
package com.garnevio.rongou.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.gzuliyujiang.dialog.DialogConfig;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.annotation.AddressMode;
import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.AddAddressBean;
import com.garnevio.rongou.bean.ProvinceAndCityBean;
import com.garnevio.rongou.bean.UploadBean;
import com.garnevio.rongou.util.GlideEngine;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Registers itself as the picker's listener in selectLocalData, so onAddressPicked below receives
 * each confirmed region choice.
 */
public class AddAddressActivity extends BaseActivity implements OnAddressPickedListener {
    protected EditText inputName, inputMobile, inputIdCard, inputAddress, inputShouHuoName;
    /**
     * Sent as isDefault; it starts at 0, and each tap on selectDefault flips it between 0 and 1
     * while swapping the icon.
     */
    protected int isOpen = 0;
    protected ImageView selectIdCard1, selectIdCard2, selectDefault, ivBack;
    private LinearLayout selectLocal;
    protected TextView commitAddress, localText;
    /**
     * These stay null until onAddressPicked runs, so a submit without a region pick sends null
     * under province, city and district.
     */
    protected String mProvince,mCity,mCounty;
    /**
     * Region codes from the same pick, sent as provinceCode, cityCode and districtCode; they are
     * also null before any pick.
     */
    protected String provinceCode,cityCode,countyCode;
    private String data;

    /**
     * Empty until an upload of the first image succeeds; submit sends whatever is here as ZCard,
     * and the checks on submit do not require it.
     */
    protected String zIdCardUrl = "";
    /**
     * Same rule for the second image, which is sent as FCard.
     */
    protected String fIdCardUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_add_address);
        // initView must run first, because onClickView sets listeners on view fields that stay
        // null until initView binds them.
        initView();
        initData();
        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(view -> {
            finish();
        });

        selectLocal.setOnClickListener(view -> {
            selectLocalData();
        });

        selectDefault.setOnClickListener(view -> {
            // On the first tap isOpen is 0, so the false icon is shown and isOpen becomes 1; the
            // next tap restores the true icon and 0.
            if (isOpen == 0) {
                selectDefault.setImageResource(R.drawable.address_status_false_icon);
                isOpen = 1;
            } else {
                selectDefault.setImageResource(R.drawable.address_status_true_icon);
                isOpen = 0;
            }
        });

        selectIdCard1.setOnClickListener(view -> {
            // The gallery opens inside the permission callback whatever allGranted says, so it
            // appears only after the user answers the request.
            PermissionX.init(AddAddressActivity.this)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request((allGranted, grantedList, deniedList) -> {
                        PictureSelector.create(AddAddressActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                .selectionMode(PictureConfig.SINGLE)
                                .isWeChatStyle(true)
                                .maxSelectNum(PictureConfig.SINGLE)// 最大图片选择数量
                                .isCompress(true)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // With single selection and compression on, the first
                                        // entry's compressed path is the file to send; type 1
                                        // routes the result to the first image slot.
                                        String picturePath = result.get(0).getCompressPath();
                                        uploadImage(picturePath,1);
                                    }
                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    });
        });

        selectIdCard2.setOnClickListener(view -> {
            PermissionX.init(AddAddressActivity.this)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request((allGranted, grantedList, deniedList) -> {
                        PictureSelector.create(AddAddressActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                .selectionMode(PictureConfig.SINGLE)
                                .isWeChatStyle(true)
                                .maxSelectNum(PictureConfig.SINGLE)// 最大图片选择数量
                                .isCompress(true)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // Same flow as the first image, but type 2 stores the
                                        // returned string in fIdCardUrl.
                                        String picturePath = result.get(0).getCompressPath();
                                        uploadImage(picturePath,2);
                                    }
                                    @Override
                                    public void onCancel() {

                                    }
                                });

                    });
        });

        commitAddress.setOnClickListener(view -> {
            String userName = inputName.getText().toString();
            String userMobile = inputMobile.getText().toString();
            String userCard = inputIdCard.getText().toString();
            String addressText = inputAddress.getText().toString();
            String shouHuoName = inputShouHuoName.getText().toString();

            // Fields are checked in the order name, mobile, ID card, address, shouHuoName. The
            // first empty one shows its prompt and stops the submit, while text made only of
            // spaces passes.
            if (userName.equals("")) {
                new ToastUtil().showShortToastCenter(this, "请输入姓名");
                return;
            }
            if (userMobile.equals("")) {
                new ToastUtil().showShortToastCenter(this, "请输入手机号码");
                return;
            }
            if (userCard.equals("")) {
                new ToastUtil().showShortToastCenter(this, "请输入身份证号码");
                return;
            }
            if (addressText.equals("")) {
                new ToastUtil().showShortToastCenter(this, "请输入地址");
                return;
            }
            if (shouHuoName.equals("")) {
                new ToastUtil().showShortToastCenter(this, "请输入收货人姓名");
                return;
            }

            String token = MMKVUtil.getMmkv().decodeString("token");
            // The map keys are the server's field names; isDefault carries the int isOpen, not a
            // boolean.
            HashMap<String, Object> params = new HashMap<>();
            params.put("city",mCity);
            params.put("detail",addressText);
            params.put("district",mCounty);
            params.put("idCard",userCard);
            params.put("isDefault",isOpen);
            params.put("phone",userMobile);
            params.put("province",mProvince);
            params.put("realName",userName);
            // These hold an empty string when no upload of that image succeeded.
            params.put("FCard",fIdCardUrl);
            params.put("ZCard",zIdCardUrl);
            params.put("name",shouHuoName);
            params.put("cityCode",cityCode);
            params.put("districtCode",countyCode);
            params.put("provinceCode",provinceCode);
            commit(token, params);
        });
    }

    /**
     * Sends the form; ChangeAddressActivity saves the same keys through changeAddress instead.
     */
    protected void commit(String token, HashMap<String, Object> params) {
            // Runs the request on the io scheduler and delivers the callbacks on the main thread,
            // where showing toasts and calling finish are allowed.
            RetrofitClient.getInstance().apiService().addAddress(token,params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AddAddressBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(AddAddressBean addAddressBean) {
                            // Code 200 means saved: a toast confirms and the screen closes. Any
                            // other code keeps the form open and shows the server's message.
                            if (addAddressBean.getCode() == 200){
                                new ToastUtil().showShortToastCenter(AddAddressActivity.this,"添加成功");
                                finish();
                            }else {
                                new ToastUtil().showShortToastCenter(AddAddressActivity.this,addAddressBean.getMessage());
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

    private void selectLocalData() {
        DialogConfig.setDialogStyle(3);             // 全局样式切换
        // A new picker is built on each tap, so the preset below applies every time rather than
        // the last choice.
        AddressPicker picker = new AddressPicker(this);
        picker.setAddressMode(AddressMode.PROVINCE_CITY_COUNTY); // 省市区三级模式
        // This only presets the wheel position; the region fields change only when onAddressPicked
        // is called.
        picker.setDefaultValue("北京市", "北京市", "东城区");
        picker.setOnAddressPickedListener(this);
        picker.show();
    }

    private void initData() {
        // The loading indicator is dismissed in both onNext and onError, so any response or
        // failure hides it.
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().getCity(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProvinceAndCityBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ProvinceAndCityBean provinceAndCityBean) {
                        dismissLoading();
                        // The response is only logged; nothing in this class passes it to the
                        // picker.
                        Log.d("logxxx", "onNext: ---------"+provinceAndCityBean.getResult());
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

    private void initView() {
        inputName = findViewById(R.id.add_address_input_name);
        inputMobile = findViewById(R.id.add_address_input_mobile);
        inputIdCard = findViewById(R.id.add_address_input_id_card);
        selectIdCard1 = findViewById(R.id.add_address_select_id_card_1);
        selectIdCard2 = findViewById(R.id.add_address_select_id_card_2);
        selectLocal = findViewById(R.id.select_local_show);
        localText = findViewById(R.id.add_address_local);
        inputAddress = findViewById(R.id.add_address_text);
        selectDefault = findViewById(R.id.add_address_default);
        commitAddress = findViewById(R.id.commit_address_btn);
        inputShouHuoName = findViewById(R.id.add_address_input_shouHuo);
        ivBack = findViewById(R.id.add_address_iv_back);
    }

    /**
     * Uploads one local image as a multipart part named file, with MIME type image/jpg and the
     * file's own name. type selects which image view and URL field receive the returned string.
     */
    private void uploadImage(String picUrl,int type) {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        //创建文件
        File tempfile = new File(picUrl);
        //创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), tempfile);
        //MultipartBody.Part，partName为file
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", tempfile.getName(), requestFile);
        RetrofitClient.getInstance().apiService().uploadImage(token, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UploadBean uploadBean) {
                        // On code 200, Glide loads the returned string into the tapped image view;
                        // any other code only shows the server message. Loading is dismissed on
                        // either path.
                        if (uploadBean.getCode() == 200) {
                            // Type 1 fills the first slot; any other value, including 2, fills the
                            // second.
                            if (type == 1){
                                //正面
                                Glide.with(AddAddressActivity.this).load(uploadBean.getResult()).into(selectIdCard1);
                                zIdCardUrl = uploadBean.getResult();
                            }else {
                                //反面
                                Glide.with(AddAddressActivity.this).load(uploadBean.getResult()).into(selectIdCard2);
                                fIdCardUrl = uploadBean.getResult();
                            }
                            new ToastUtil().showShortToastCenter(AddAddressActivity.this, "上传成功");
                        } else {
                            new ToastUtil().showShortToastCenter(AddAddressActivity.this, uploadBean.getMessage());
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload only hides the loading indicator, and any earlier URL
                        // for that slot is kept.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county) {
        // Codes and names are stored together, so the submitted names and codes come from the same
        // pick.
        provinceCode = province.getCode();
        cityCode = city.getCode();
        countyCode = county.getCode();

        mProvince = province.getName();
        mCity = city.getName();
        mCounty = county.getName();

        // Names are joined with no separator: 北京市 + 北京市 + 东城区 shows 北京市北京市东城区.
        String provinceCityCounty = mProvince + mCity + mCounty;
        localText.setText(provinceCityCounty);
    }
}
