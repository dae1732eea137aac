/*
 * Lists the user's saved addresses and lets them pick or delete one. All setup runs in onStart
 * rather than onCreate. Each time the screen becomes visible, the views are rebound, a new adapter
 * is built and the list is reloaded from the server, so an address added in AddAddressActivity
 * shows on return. Picking an address returns its id with result code 1 and closes the screen;
 * deleting calls the server and reloads the list on success.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.AddressListBean;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.ui.adapter.AddressListAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 地址管理-地址列表
 */
public class AddressListActivity extends BaseActivity {
    private TextView addBtn;
    private AddressListAdapter listAdapter;
    private ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_address_list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Order matters: initView creates listAdapter before initData fills it and before
        // onClickView attaches the adapter's callbacks.
        initView();
        initData();
        onClickView();
    }

    private void initData() {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().addressList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AddressListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AddressListBean addressListBean) {
                        // A code other than 200 leaves the current list unchanged and shows no
                        // message; loading is dismissed either way.
                        if (addressListBean.getCode() == 200){
                            listAdapter.setData(addressListBean.getResult());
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

    private void onClickView() {
        addBtn.setOnClickListener(view -> {
            Intent intent = new Intent(AddressListActivity.this,AddAddressActivity.class);
            startActivity(intent);
        });

        listAdapter.setSelectAddress(new AddressListAdapter.SelectAddress() {
            @Override
            public void onClick(String addressId) {
                Intent it = new Intent();
                it.putExtra("addressId",addressId);
                // The caller gets result code 1 with the chosen id under the extra key addressId.
                setResult(1,it);
                finish();
            }

            @Override
            public void delAddress(String addressId) {
                delListData(addressId);
            }
        });

        ivBack.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Deletion shows no loading indicator of its own. On code 200 the whole list is fetched again
     * through initData; otherwise the server message is shown.
     */
    private void delListData(String addressId) {
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().delAddress(token,addressId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getCode() == 200){
                            initData();
                        }else {
                            new ToastUtil().showShortToastCenter(AddressListActivity.this, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request failures show the exception's toString text in a short toast.
                        new ToastUtil().showShortToast(AddressListActivity.this, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        addBtn = findViewById(R.id.add_address_btn);
        RecyclerView addressRecyclerView = findViewById(R.id.address_Rv);
        // A grid with a span count of 1 lays the addresses out as a single column.
        addressRecyclerView.setLayoutManager(new GridLayoutManager(this,1));
        listAdapter = new AddressListAdapter();
        addressRecyclerView.setAdapter(listAdapter);
        listAdapter.setContext(this);
        ivBack = findViewById(R.id.address_list_iv_back);
    }
}
