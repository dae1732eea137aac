/*
 * Hosts a nested vertical list of recommended brands: bindHolder2 gives the inner RecyclerView a
 * fresh layout manager and BrandTwoHolderAdapter on each bind, then hands the adapter the context
 * and the brand list.
 */
package com.garnevio.rongou.ui.brandholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.BrandRecoBean;
import com.garnevio.rongou.ui.adapter.BrandTwoHolderAdapter;

import java.util.List;

public class BrandTwoViewHolder extends RecyclerView.ViewHolder {

    RecyclerView holderOneRv;
    BrandTwoHolderAdapter holderAdapter;
    public BrandTwoViewHolder(@NonNull View itemView) {
        super(itemView);
        holderOneRv = itemView.findViewById(R.id.brand_holder_one_Rv);
    }

    public void bindHolder2(Context context, List<BrandRecoBean.ResultDTO> brandList){

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holderOneRv.setLayoutManager(manager);
        // A new adapter per bind means the inner list keeps no rows from whatever the recycled row
        // showed before.
        holderAdapter = new BrandTwoHolderAdapter();
        holderOneRv.setAdapter(holderAdapter);
        holderAdapter.setContext(context);
        holderAdapter.setList(brandList);
    }
}
