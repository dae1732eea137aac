/*
 * Loads the signed-in user's footprint records and shows them in a vertical list. onCreate calls
 * initView before initData because the response callback writes into recordAdapter, which initView
 * creates. The request runs on an IO thread and its bean is delivered on the main thread. There,
 * only a code of 200 replaces the adapter's list.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.FootPrintListBean;
import com.garnevio.rongou.ui.adapter.RecordAdapter;
import com.garnevio.rongou.util.MMKVUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MyRecordActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView recordRv;
    private RecordAdapter recordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_my_record);
        initView();
        initData();
        onClickView();
    }

    private void initData() {
        // The token is read from MMKV under the same "token" key that logout on the settings
        // screen removes.
        String token = MMKVUtil.getMmkv().decodeString("token");
        Map<String, Object> data = new HashMap<>();
        // Only the first page of ten records is requested. Nothing here asks for later pages.
        data.put("pageNo", 1);
        data.put("pageSize", 10);
        RetrofitClient.getInstance().apiService().FootprintList(token, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FootPrintListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FootPrintListBean response) {
                        // Any other code leaves the list unchanged. A network error does the same,
                        // because onError is empty.
                        if (response.getCode() == 200) {
                            recordAdapter.setList(response.getResult().getRecords());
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

    private void onClickView() {
        ivBack.setOnClickListener(view->{
            finish();
        });
    }

    private void initView() {
        ivBack = findViewById(R.id.record_iv_back);
        recordRv = findViewById(R.id.my_record_Rv);
        // The layout manager is set before the adapter so the list has a vertical layout as soon
        // as rows arrive.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyRecordActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordRv.setLayoutManager(layoutManager);
        recordAdapter =new RecordAdapter();
        recordRv.setAdapter(recordAdapter);
        // The adapter receives this activity as its context after it has been attached to the
        // RecyclerView.
        recordAdapter.setContext(MyRecordActivity.this);
    }
}
