/*
 * Shows product cards built from HomeOneBean product entries in a RecyclerView, each with a
 * Glide-loaded image, a name and a price, and opens CommodityDetailActivity for the tapped card.
 * The owner must call setContext before the list is laid out, because inflation, Glide and the
 * click intent all use that context. setList then swaps in a new list and redraws every row.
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
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemFourContentAdapter extends RecyclerView.Adapter<ItemFourContentAdapter.ViewHolder> {
    /**
     * Starts as an empty list so the count is 0 before setList runs. setList keeps the caller's
     * list reference rather than copying it.
     */
    private List<HomeOneBean.ResultDTO.ProductSpuVoListDTO> mList = new ArrayList<>();
    private Context context;

    public void setList(List<HomeOneBean.ResultDTO.ProductSpuVoListDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_four_tcontent_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeOneBean.ResultDTO.ProductSpuVoListDTO content = mList.get(position);

        Glide.with(context).load(content.getProductImg()).into(holder.itemImage);
        holder.itemTitle.setText(content.getProductName());
        // The price gets no currency sign here, so a price of 12.5 shows as 12.5.
        holder.itemPrice.setText(content.getPrice() + "");

        // The lambda captures content at bind time, so it sends the id of the product this row
        // currently shows, under the extra key baseId.
        holder.itemFourBtn.setOnClickListener((v) -> {
            Intent intent = new Intent(context, CommodityDetailActivity.class);
            intent.putExtra("baseId", content.getId());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows, so setList(null) shows nothing instead
        // of throwing here.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        TextView itemTitle;
        TextView itemPrice;
        LinearLayout itemFourBtn;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemImage = itemView.findViewById(R.id.item_four_image);
            itemTitle = itemView.findViewById(R.id.item_four_title);
            itemPrice = itemView.findViewById(R.id.item_four_price);
            itemFourBtn = itemView.findViewById(R.id.four_item_btn);
        }
    }
}
