/*
 * Shows product groups from HomeOneBean as tiles, each with a group image and a name. Tapping a
 * tile opens ClassifyItemListActivity for that group. setContext must be called before layout,
 * because inflation, Glide and the intent need it. setList replaces the groups and redraws all
 * tiles.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.HomeOneBean;
import com.garnevio.rongou.ui.activity.ClassifyItemListActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemThreeRvAdapter extends RecyclerView.Adapter<ItemThreeRvAdapter.ViewHolder> {
    private Context context;
    /**
     * Empty until setList; the adapter holds the caller's list rather than a copy, and the list
     * must not be null for getItemCount.
     */
    private List<HomeOneBean.ResultDTO.ProductGroupVoListDTO> mList = new ArrayList<>();

    public void setList(List<HomeOneBean.ResultDTO.ProductGroupVoListDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_three_rv_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeOneBean.ResultDTO.ProductGroupVoListDTO content = mList.get(position);

        // Group tiles use the group image and group name, not any product fields.
        Glide.with(context).load(content.getGroupImg()).into(holder.itemThreeViewImage);
        holder.itemThreeViewTitle.setText(content.getGroupName());

        // Two extras go to the next screen: skip carries the group id and title carries the group
        // name. The receiver can then label its list without another lookup.
        holder.itemBtn.setOnClickListener((v) -> {
            Intent intent = new Intent(context, ClassifyItemListActivity.class);
            intent.putExtra("skip", content.getId());
            intent.putExtra("title", content.getGroupName());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // A list with no groups gives 0 tiles, and onBindViewHolder is never called.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemThreeViewImage;
        TextView itemThreeViewTitle;
        LinearLayout itemBtn;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemThreeViewImage = itemView.findViewById(R.id.item_three_view_image);
            itemThreeViewTitle = itemView.findViewById(R.id.item_three_view_title);
            itemBtn = itemView.findViewById(R.id.item_view_btn);
        }
    }
}
