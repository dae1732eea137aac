/*
 * Hosts a nested vertical list of store product entries inside one row of the outer list. The
 * constructor finds the inner RecyclerView. bindHolderBrand gives it a fresh LinearLayoutManager
 * and ItemBrandViewAdapter on every bind, then hands the adapter the context and the list.
 */
package com.garnevio.rongou.ui.templateholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.ui.adapter.ItemBrandViewAdapter;

import java.util.List;

public class BrandViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView mRv;
    private ItemBrandViewAdapter viewAdapter;

    public BrandViewHolder(@NonNull View itemView) {
        super(itemView);
        mRv = itemView.findViewById(R.id.item_brand_holder_rv);
    }

    public void bindHolderBrand(Context context, List<TemplateHomeBean.ResultDTO.StoreProductListDTO> storeProductListDTOS) {



        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        // The adapter is rebuilt on each bind and replaces the one from the previous bind, so a
        // recycled holder shows only the new list.
        viewAdapter = new ItemBrandViewAdapter();
        mRv.setAdapter(viewAdapter);

        viewAdapter.setContext(context);
        viewAdapter.setList(storeProductListDTOS);

    }
}
