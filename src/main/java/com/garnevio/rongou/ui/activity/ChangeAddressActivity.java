/*
 * Turns the parent's add-address form into an edit screen by writing straight into its inherited
 * views and fields: onCreate retitles the form and fills the text inputs, and initDetail sets the
 * region names, codes, card URLs and images. The id field links the steps: it is taken from the
 * row, used for the detail request, and added to the params that the overridden commit receives.
 * Without the "changData" extra the id stays null, the inputs stay empty and no detail request is
 * made.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.bean.AddressDetailBean;
import com.garnevio.rongou.bean.AddressListBean;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Edits one delivery address in AddAddressActivity's form. The "changData" extra (the list row)
 * fills the form at once; addressDetail then adds the region codes and ID card images, and
 * changeAddress saves the add-form keys plus the address id.
 */
public class ChangeAddressActivity extends AddAddressActivity {
    /**
     * Address id from the list row; it stays null when the extra is missing, and commit then sends
     * null under "id".
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This class never sets a layout, so the views looked up below exist only after the
        // parent's onCreate; it must run first.
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.add_address_title);
        title.setText(R.string.account_change_address_title);
        AddressListBean.ResultDTO data = (AddressListBean.ResultDTO) getIntent().getSerializableExtra("changData");
        if (data != null) {
            id = data.getId();
            inputShouHuoName.setText(data.getName());
            inputMobile.setText(data.getPhone());
            inputName.setText(data.getRealName());
            inputIdCard.setText(data.getIdCard());
            inputAddress.setText(data.getDetail());
            setDefault(data.getIsDefault());
            // The detail request needs the id, so it starts only when the row was passed in.
            initDetail();
        }
    }

    /**
     * Same icons as the add screen: the "false" icon stands for a default address.
     */
    private void setDefault(int isDefault) {
        // Any value other than 1 counts as not default; for example, 0 and 2 both give isOpen 0.
        isOpen = isDefault == 1 ? 1 : 0;
        selectDefault.setImageResource(isOpen == 1 ? R.drawable.address_status_false_icon : R.drawable.address_status_true_icon);
    }

    private void initDetail() {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().addressDetail(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AddressDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the inherited disposables container together with the screen's
                        // other subscriptions.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AddressDetailBean addressDetailBean) {
                        dismissLoading();
                        if (addressDetailBean.getCode() == 200) {
                            AddressDetailBean.ResultDTO result = addressDetailBean.getResult();
                            mProvince = result.getProvince();
                            mCity = result.getCity();
                            mCounty = result.getDistrict();
                            provinceCode = result.getProvinceCode();
                            cityCode = result.getCityCode();
                            countyCode = result.getDistrictCode();
                            // The three region names are joined with no separator; for example, A,
                            // B and C show as ABC.
                            localText.setText(mProvince + mCity + mCounty);
                            // A card image is replaced only when the server sends one; otherwise
                            // the URL field keeps the value it already had.
                            if (result.getZCard() != null) {
                                zIdCardUrl = result.getZCard();
                                Glide.with(ChangeAddressActivity.this).load(zIdCardUrl).into(selectIdCard1);
                            }
                            if (result.getFCard() != null) {
                                fIdCardUrl = result.getFCard();
                                Glide.with(ChangeAddressActivity.this).load(fIdCardUrl).into(selectIdCard2);
                            }
                        } else {
                            // A non-200 answer shows the server message and leaves the region
                            // names and codes unset.
                            new ToastUtil().showShortToastCenter(ChangeAddressActivity.this, addressDetailBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only hides the loading view; the form keeps what the
                        // list row filled in.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void commit(String token, HashMap<String, Object> params) {
        // Put last, so it overwrites any "id" key already in the parent's params.
        params.put("id", id);
        RetrofitClient.getInstance().apiService().changeAddress(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // The list reloads in its onStart, so the change shows on return.
                        if (baseBean.getCode() == 200) {
                            new ToastUtil().showShortToastCenter(ChangeAddressActivity.this, "修改成功");
                            // Closes only on 200; on any other code the screen stays open with the
                            // form as typed.
                            finish();
                        } else {
                            new ToastUtil().showShortToastCenter(ChangeAddressActivity.this, baseBean.getMessage());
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
}
