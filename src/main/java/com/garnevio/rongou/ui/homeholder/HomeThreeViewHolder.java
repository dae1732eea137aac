/*
 * View holder for a home-list row showing product groups in a five-column grid. On each bind,
 * bindHolder3 attaches a new ItemThreeRvAdapter with the given list.
 */
package com.garnevio.rongou.ui.homeholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.HomeOneBean;
import com.garnevio.rongou.ui.adapter.ItemThreeRvAdapter;

import java.util.List;

public class HomeThreeViewHolder extends RecyclerView.ViewHolder {

    RecyclerView itemThreeRv;
    ItemThreeRvAdapter threeRvAdapter;

    public HomeThreeViewHolder(@NonNull View itemView) {
        super(itemView);
        itemThreeRv = itemView.findViewById(R.id.item_three_Rv);
    }

    public void bindHolder3(Context context, List<HomeOneBean.ResultDTO.ProductGroupVoListDTO> list) {
        // Five columns per row; for example, twelve groups take three rows, and the last row holds
        // two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        itemThreeRv.setLayoutManager(gridLayoutManager);
        threeRvAdapter = new ItemThreeRvAdapter();
        itemThreeRv.setAdapter(threeRvAdapter);
        threeRvAdapter.setContext(context);
        threeRvAdapter.setList(list);
    }
}
