/*
 * Reads the group id and title from the intent, builds a two-column grid, loads the default order
 * and then wires the sort buttons. Each button press requests page 1 again with a sort code and
 * recolours the three buttons so that the pressed one stands out. The price button alternates
 * between two codes, kept in priceStatus. An answer with records goes to the adapter; an empty
 * answer hides the grid and shows the empty-data text instead.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.bean.ClassifyItemBean;
import com.garnevio.rongou.ui.adapter.ClassifyItemListAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Products of one group ("skip" is the group id, "title" its name), in a two-column grid with
 * the same sort buttons as BrandSecondActivity.
 */
public class ClassifyItemListActivity extends BaseActivity {

    private ImageView ivBack, jgImage;
    private TextView classifyTitle, dateShow, zhBtn, xlBtn, jgTitle;
    private LinearLayout jgBtn;
    private RecyclerView recyclerView;
    private ClassifyItemListAdapter adapter;

    /**
     * Group id from the "skip" extra; every request sends it as groupId.
     */
    private String groupId;
    /**
     * 0 means the next price tap sends type 2; 1 means it sends type 3.
     */
    private int priceStatus = 0; //用于分辨是倒序还是顺序.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_classify_item_list);
        groupId = getIntent().getStringExtra("skip");
        // initView must come before the title and the first request, because both use the bound
        // views and the adapter.
        initView();
        classifyTitle.setText(getIntent().getStringExtra("title"));
        // The first load sends type 0, the same request a zhBtn tap sends.
        initData(0);
        onClickView();
    }

    private void onClickView() {
        ivBack.setOnClickListener(v -> finish());
        zhBtn.setOnClickListener(v -> {
            initData(0);
            zhBtn.setTextColor(getResources().getColor(R.color.colorViolet, null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            // The other sort buttons reset the price icon but leave priceStatus as it is; for
            // example, price (sends 2), then zhBtn, then price again sends 3.
            jgImage.setImageResource(R.drawable.price_default_icon);
        });
        xlBtn.setOnClickListener(v -> {
            initData(1);
            zhBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorViolet, null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgImage.setImageResource(R.drawable.price_default_icon);
        });
        jgBtn.setOnClickListener(v -> {
            zhBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorViolet, null));
            // The first tap sends 2 and shows the down icon, the second sends 3 with the up icon,
            // and then the cycle repeats.
            if (priceStatus == 0) {
                initData(2);
                priceStatus = 1;
                jgImage.setImageResource(R.drawable.price_down_icon);
            } else {
                initData(3);
                priceStatus = 0;
                jgImage.setImageResource(R.drawable.price_up_icon);
            }
        });
    }

    /**
     * status is sent as "type": 0 default, 1 sales, 2 and 3 price. Like the brand page, only page 1
     * is asked for.
     */
    private void initData(int status) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        // brandId is fixed at 0; only groupId and type change between calls.
        map.put("brandId", 0);
        map.put("groupId", groupId);
        // pageNo 1 and pageSize 10 limit the grid to the first 10 products; nothing asks for more.
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        map.put("type", status);
        RetrofitClient.getInstance().apiService().productList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClassifyItemBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ClassifyItemBean classifyItemBean) {
                        dismissLoading();
                        // A non-200 code changes nothing: the grid keeps the rows of the earlier
                        // order and no message is shown.
                        if (classifyItemBean.getCode() == 200) {
                            // getRecords is read without a null check, so a 200 answer must carry
                            // a result that has a records list.
                            if (classifyItemBean.getResult().getRecords().size() > 0) {
                                // Showing the grid and hiding the empty text undoes an earlier
                                // empty answer.
                                recyclerView.setVisibility(View.VISIBLE);
                                dateShow.setVisibility(View.GONE);
                                adapter.setList(classifyItemBean.getResult().getRecords());
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                dateShow.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On error only the loading view is hidden; the grid and the button
                        // colours keep their state.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {
        ivBack = findViewById(R.id.classify_iv_back);
        classifyTitle = findViewById(R.id.classify_item_title);
        dateShow = findViewById(R.id.classify_date_show);
        zhBtn = findViewById(R.id.classify_item_type_1);
        xlBtn = findViewById(R.id.classify_item_type_2);
        jgBtn = findViewById(R.id.classify_item_type_3);
        jgTitle = findViewById(R.id.classify_item_type_3_text);
        jgImage = findViewById(R.id.classify_item_type_3_image);
        recyclerView = findViewById(R.id.classify_item_list_Rv);
        // Two columns per row of the product grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ClassifyItemListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setContext(this);
    }
}
