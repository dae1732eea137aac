package com.garnevio.rongou.ui.activity;

import android.Manifest;
import android.os.Bundle;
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
import com.garnevio.rongou.bean.AddressDetailBean;
import com.garnevio.rongou.bean.AddressListBean;
import com.garnevio.rongou.bean.BaseBean;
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
 * Edits one delivery address in AddAddressActivity's form. The "changData" extra (the list row)
 * fills the form at once; addressDetail then adds the region codes and ID card images, and
 * changeAddress saves the add-form keys plus the address id.
 */
public class ChangeAddressActivity extends BaseActivity implements OnAddressPickedListener {
    private EditText inputName, inputMobile, inputIdCard, inputAddress, inputName1;
    /**
     * Sent as isDefault, 0 or 1, as on the add screen.
     */
    private int isOpen = 0;
    private ImageView selectIdCard1, selectIdCard2, selectDefault, ivBack;
    private LinearLayout selectLocal;
    private TextView commitAddress, localText, title;
    private String id;
    private String mProvince, mCity, mCountry;
    private String provinceCode, cityCode, countryCode;
    private String zIdCardUrl = "";
    private String fIdCardUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_add_address);
        initView();
        AddressListBean.ResultDTO data = (AddressListBean.ResultDTO) getIntent().getSerializableExtra("changData");
        if (data != null) {
            id = data.getId();
            inputName1.setText(data.getName());
            inputMobile.setText(data.getPhone());
            inputName.setText(data.getRealName());
            inputIdCard.setText(data.getIdCard());
            inputAddress.setText(data.getDetail());
            mProvince = data.getProvince();
            mCity = data.getCity();
            mCountry = data.getDistrict();
            countryCode = data.getDistrictCode();
            localText.setText(mProvince + mCity + mCountry);
            setDefault(data.getIsDefault());
            initData();
        }
        onClickView();
    }

    /**
     * Same icons as the add screen: the "false" icon stands for a default address.
     */
    private void setDefault(int isDefault) {
        isOpen = isDefault == 1 ? 1 : 0;
        selectDefault.setImageResource(isOpen == 1 ? R.drawable.address_status_false_icon : R.drawable.address_status_true_icon);
    }

    private void initData() {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().addressDetail(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AddressDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AddressDetailBean addressDetailBean) {
                        dismissLoading();
                        if (addressDetailBean.getCode() == 200 && addressDetailBean.getResult() != null) {
                            AddressDetailBean.ResultDTO result = addressDetailBean.getResult();
                            inputName1.setText(result.getName());
                            inputMobile.setText(result.getPhone());
                            inputName.setText(result.getRealName());
                            inputIdCard.setText(result.getIdCard());
                            inputAddress.setText(result.getDetail());
                            mProvince = result.getProvince();
                            mCity = result.getCity();
                            mCountry = result.getDistrict();
                            provinceCode = result.getProvinceCode();
                            cityCode = result.getCityCode();
                            countryCode = result.getDistrictCode();
                            localText.setText(mProvince + mCity + mCountry);
                            setDefault(result.getIsDefault());
                            if (result.getZCard() != null && !result.getZCard().equals("")) {
                                zIdCardUrl = result.getZCard();
                                Glide.with(ChangeAddressActivity.this).load(zIdCardUrl).into(selectIdCard1);
                            }
                            if (result.getFCard() != null && !result.getFCard().equals("")) {
                                fIdCardUrl = result.getFCard();
                                Glide.with(ChangeAddressActivity.this).load(fIdCardUrl).into(selectIdCard2);
                            }
                        } else {
                            new ToastUtil().showShortToastCenter(ChangeAddressActivity.this, addressDetailBean.getMessage());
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

    private void onClickView() {
        ivBack.setOnClickListener(view -> finish());

        selectLocal.setOnClickListener(view -> selectLocalData());

        selectDefault.setOnClickListener(view -> setDefault(isOpen == 0 ? 1 : 0));

        selectIdCard1.setOnClickListener(view -> selectPicture(1));

        selectIdCard2.setOnClickListener(view -> selectPicture(2));

        commitAddress.setOnClickListener(view -> {
            String userName = inputName.getText().toString();
            String userMobile = inputMobile.getText().toString();
            String userCard = inputIdCard.getText().toString();
            String addressText = inputAddress.getText().toString();
            String shouHuoName = inputName1.getText().toString();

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
            // Retrofit refuses null query values, so a region without its codes is picked again.
            if (mProvince == null || mCity == null || mCountry == null
                    || provinceCode == null || cityCode == null || countryCode == null) {
                new ToastUtil().showShortToastCenter(this, "请选择所在地区");
                return;
            }

            String token = MMKVUtil.getMmkv().decodeString("token");
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("city", mCity);
            params.put("detail", addressText);
            params.put("district", mCountry);
            params.put("idCard", userCard);
            params.put("isDefault", isOpen);
            params.put("phone", userMobile);
            params.put("province", mProvince);
            params.put("realName", userName);
            params.put("FCard", fIdCardUrl);
            params.put("ZCard", zIdCardUrl);
            params.put("name", shouHuoName);
            params.put("cityCode", cityCode);
            params.put("districtCode", countryCode);
            params.put("provinceCode", provinceCode);
            showLoading();
            RetrofitClient.getInstance().apiService().changeAddress(token, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            dismissLoading();
                            // The list reloads in its onStart, so the change shows on return.
                            if (baseBean.getCode() == 200) {
                                new ToastUtil().showShortToastCenter(ChangeAddressActivity.this, "修改成功");
                                finish();
                            } else {
                                new ToastUtil().showShortToastCenter(ChangeAddressActivity.this, baseBean.getMessage());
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
        });
    }

    /**
     * Type 1 is the front of the ID card, type 2 the back.
     */
    private void selectPicture(int type) {
        PermissionX.init(ChangeAddressActivity.this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request((allGranted, grantedList, deniedList) -> {
                    PictureSelector.create(ChangeAddressActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .isWeChatStyle(true)
                            .maxSelectNum(PictureConfig.SINGLE)
                            .isCompress(true)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(List<LocalMedia> result) {
                                    uploadImage(result.get(0).getCompressPath(), type);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                });
    }

    private void selectLocalData() {
        DialogConfig.setDialogStyle(3);
        AddressPicker picker = new AddressPicker(this);
        picker.setAddressMode(AddressMode.PROVINCE_CITY_COUNTY);
        // Starts on the address's own region.
        picker.setDefaultValue(mProvince, mCity, mCountry);
        picker.setOnAddressPickedListener(this);
        picker.show();
    }

    private void initView() {
        title = findViewById(R.id.add_address_title);
        title.setText(R.string.acct_change_address_title);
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
        inputName1 = findViewById(R.id.add_address_input_shouHuo);
        ivBack = findViewById(R.id.add_address_iv_back);
    }

    private void uploadImage(String picUrl, int type) {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        File tempfile = new File(picUrl);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), tempfile);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", tempfile.getName(), requestFile);
        RetrofitClient.getInstance().apiService().uploadImage(token, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadBean uploadBean) {
                        if (uploadBean.getCode() == 200) {
                            if (type == 1) {
                                Glide.with(ChangeAddressActivity.this).load(uploadBean.getResult()).into(selectIdCard1);
                                zIdCardUrl = uploadBean.getResult();
                            } else {
                                Glide.with(ChangeAddressActivity.this).load(uploadBean.getResult()).into(selectIdCard2);
                                fIdCardUrl = uploadBean.getResult();
                            }
                            new ToastUtil().showShortToastCenter(ChangeAddressActivity.this, "上传成功");
                        } else {
                            new ToastUtil().showShortToastCenter(ChangeAddressActivity.this, uploadBean.getMessage());
                        }
                        dismissLoading();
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

    @Override
    public void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county) {
        provinceCode = province.getCode();
        cityCode = city.getCode();
        countryCode = county.getCode();
        mProvince = province.getName();
        mCity = city.getName();
        mCountry = county.getName();
        localText.setText(mProvince + mCity + mCountry);
    }
}
