/*
 * View holder for a home-list row that shows products in one horizontal list. Only the content
 * list is looked up in the constructor. On every bind, bindHolder4 gives it a horizontal
 * LinearLayoutManager and a new ItemFourContentAdapter filled with the given products.
 */
package com.garnevio.rongou.ui.homeholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.HomeOneBean;
import com.garnevio.rongou.ui.adapter.ItemFourContentAdapter;
import com.garnevio.rongou.ui.adapter.ItemFourTitleAdapter;

import java.util.List;

public class HomeFourViewHolder extends RecyclerView.ViewHolder {

    RecyclerView itemTitleRv;
    RecyclerView itemContentRv;
    ItemFourTitleAdapter titleAdapter;
    ItemFourContentAdapter contentAdapter;

    public HomeFourViewHolder(@NonNull View itemView) {
        super(itemView);
        itemContentRv = itemView.findViewById(R.id.item_content_Rv);
    }

    /**
     * A fresh layout manager and adapter are made per call, so a recycled holder's previous
     * adapter and layout manager are replaced rather than reused.
     */
    public void bindHolder4(Context context, List<HomeOneBean.ResultDTO.ProductSpuVoListDTO> fourContentList) {
        //content的rv
        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(context);
        contentLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        itemContentRv.setLayoutManager(contentLayoutManager);
        contentAdapter = new ItemFourContentAdapter();
        itemContentRv.setAdapter(contentAdapter);
        contentAdapter.setContext(context);
        contentAdapter.setList(fourContentList);

    }
}
