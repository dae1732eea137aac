/*
 * Shows a two-column grid of the first ten products for one company, with three sort buttons:
 * overall, sales and price. The company id comes from the fragment arguments. Each initData call
 * sends a fresh query with a sort type and replaces the grid's list with the result. Each button
 * recolours itself as selected and the others as grey. The price button alternates between types 2
 * and 3, tracked by priceStatus.
 */
package com.garnevio.rongou.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.ClassifyItemBean;
import com.garnevio.rongou.ui.adapter.ClassifyItemListAdapter;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CommodityListFragment extends BaseFragment {

    private LinearLayout jgBtn;
    private RecyclerView recyclerView;
    private ClassifyItemListAdapter adapter;

    private TextView xlBtn;
    private TextView zhBtn;
    private ImageView jgImage;
    private TextView jgTitle;

    /**
     * Stays "" when there are no arguments. With arguments that lack "id", getString returns null,
     * and that null is what goes into the query.
     */
    private String companyId = "";
    /**
     * Holds 0 when the next price tap sends type 2 with the down icon, and 1 when it sends type 3
     * with the up icon. The other two buttons do not reset it. After taps on price, then sales,
     * then price, the second price tap therefore sends type 3.
     */
    private int priceStatus = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_list, container, false);
        initView(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            companyId = bundle.getString("id");
        }
        // The first load uses type 0, matching the overall button.
        initData(0);
        onClickView();
        return view;
    }

    private void onClickView() {
        zhBtn.setOnClickListener(view -> {
            initData(0);
            // The colour lookup passes a null theme.
            zhBtn.setTextColor(getResources().getColor(R.color.colorViolet, null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgImage.setImageResource(R.drawable.price_default_icon);
        });
        xlBtn.setOnClickListener(view -> {
            initData(1);
            zhBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorViolet, null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgImage.setImageResource(R.drawable.price_default_icon);
        });
        jgBtn.setOnClickListener(view -> {
            zhBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            xlBtn.setTextColor(getResources().getColor(R.color.colorGrey6, null));
            jgTitle.setTextColor(getResources().getColor(R.color.colorViolet, null));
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

    private void initView(View view) {
        zhBtn = view.findViewById(R.id.item_type_1);
        xlBtn = view.findViewById(R.id.item_type_2);
        jgBtn = view.findViewById(R.id.item_type_3);
        jgTitle = view.findViewById(R.id.item_type_3_text);
        jgImage = view.findViewById(R.id.item_type_3_image);
        recyclerView = view.findViewById(R.id.item_list_Rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ClassifyItemListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setContext(getActivity());
    }

    private void initData(int type) {
        showLoading();
        // Brand and group ids are fixed at 0, and only page 1 with ten records is ever requested.
        // The sort choice is carried in "type".
        Map<String, Object> map = new HashMap<>();
        map.put("brandId", 0);
        map.put("companyId", companyId);
        map.put("groupId", 0);
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        map.put("type", type);
        RetrofitClient.getInstance().apiService().productList(map).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClassifyItemBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ClassifyItemBean classifyItemBean) {
                        if (classifyItemBean.getCode() == 200) {
                            // On a 200 code the grid's list is replaced by this response's
                            // records. Any other code keeps the previous list.
                            adapter.setList(classifyItemBean.getResult().getRecords());
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        new ToastUtil().showShortToast(getActivity(), e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
