/*
 * Shows a list of GuessLikeListDTO entries as a two-column grid nested in one outer row. The
 * constructor finds the title and the inner RecyclerView. bindHolderLike gives that RecyclerView a
 * new GridLayoutManager and a fresh ItemLikeAdapter on every bind, then passes the context and the
 * list to the adapter.
 */
package com.garnevio.rongou.ui.templateholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.ui.adapter.ItemLikeAdapter;

import java.util.List;

public class LikeViewHolder extends RecyclerView.ViewHolder{

    private TextView likeTitle;
    private RecyclerView likeRv;
    private ItemLikeAdapter likeAdapter;

    public LikeViewHolder(@NonNull View itemView) {
        super(itemView);

        likeTitle = itemView.findViewById(R.id.item_like_title);
        likeRv = itemView.findViewById(R.id.item_like_Rv);
    }

    public void bindHolderLike(Context context, List<TemplateHomeBean.ResultDTO.GuessLikeListDTO> guessLikeListDTOS) {

        // A span count of 2 places the entries in pairs. With the default span size of one per
        // item, five entries fill three rows and the last row holds one.
        GridLayoutManager manager = new GridLayoutManager(context,2);
        likeRv.setLayoutManager(manager);
        likeAdapter = new ItemLikeAdapter();
        likeRv.setAdapter(likeAdapter);
        likeAdapter.setContext(context);
        likeAdapter.setList(guessLikeListDTOS);

    }
}
