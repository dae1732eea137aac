/*
 * Shows a product's property list in a nested vertical RecyclerView and hides the whole section
 * when the product has none. bindAttributes settles visibility first, then builds a new
 * CommoditySpecsAdapter and hands it the same property list.
 */
package com.garnevio.rongou.ui.commodityholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.ProductDetailBean;
import com.garnevio.rongou.ui.adapter.CommoditySpecsAdapter;

public class CommodityAttributeViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout specsView;
    //商品属性
    private RecyclerView commoditySpecsRv;
    private CommoditySpecsAdapter specsAdapter;

    public CommodityAttributeViewHolder(@NonNull View itemView) {
        super(itemView);
        commoditySpecsRv = itemView.findViewById(R.id.commodity_specs_Rv);
        specsView = itemView.findViewById(R.id.commodity_specs_view);
    }

    public void bindAttributes(Context context, ProductDetailBean.ResultDTO mProductDetail){
        // An empty list sets GONE so the section takes no space; any other size sets VISIBLE
        // again, which matters when a recycled row last showed a product without properties.
        if (mProductDetail.getPropertyVos().size() ==0){
            specsView.setVisibility(View.GONE);
        }else {
            specsView.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        commoditySpecsRv.setLayoutManager(manager);
        // The adapter is still built for an empty list; it just sits inside the hidden section.
        specsAdapter = new CommoditySpecsAdapter();
        commoditySpecsRv.setAdapter(specsAdapter);
        specsAdapter.setContext(context);
        specsAdapter.setList(mProductDetail.getPropertyVos());
    }
}
