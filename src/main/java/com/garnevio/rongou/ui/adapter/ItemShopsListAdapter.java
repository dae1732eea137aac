/*
 * Lists the products that belong to a brand, taken from ProductDetailBean brand details, as cards
 * with an image, a name and a yen price. Tapping a card opens CommodityDetailActivity for that
 * product. setContext has to be called before layout, because row inflation, Glide and the intent
 * use it, and setList replaces the data and refreshes every row.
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
import com.garnevio.rongou.bean.ProductDetailBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemShopsListAdapter extends RecyclerView.Adapter<ItemShopsListAdapter.ViewHolder> {
    /**
     * Begins as an empty list so getItemCount works before data arrives. setList stores the
     * caller's reference, and getItemCount needs that list to be non-null.
     */
    private List<ProductDetailBean.ResultDTO.BrandDetailsDTO.ListDTO> mList = new ArrayList<>();
    private Context context;

    public void setList(List<ProductDetailBean.ResultDTO.BrandDetailsDTO.ListDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the shared commodity-detail row layout. With attachToRoot false, RecyclerView
        // adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_commodity_detail_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductDetailBean.ResultDTO.BrandDetailsDTO.ListDTO content = mList.get(position);

        Glide.with(context).load(content.getProductImg()).into(holder.itemDetailImage);
        holder.itemDetailTitle.setText(content.getProductName());
        // The yen sign is prepended, so a price of 12.5 reads ￥12.5.
        holder.itemDetailPrice.setText("￥" + content.getPrice());

        // The whole card container takes the tap, not just the image. It passes the bound
        // product's id as baseId.
        holder.itemShopsBtn.setOnClickListener((v) -> {
            Intent intent = new Intent(context, CommodityDetailActivity.class);
            intent.putExtra("baseId", content.getId());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemShopsBtn;
        ImageView itemDetailImage;
        TextView itemDetailTitle;
        TextView itemDetailPrice;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The clickable container and the three content views are all looked up once, when the
            // holder is created, and then reused on every bind.
            itemShopsBtn = itemView.findViewById(R.id.item_comm_btn);
            itemDetailImage = itemView.findViewById(R.id.item_pin_pai_detail_image);
            itemDetailTitle = itemView.findViewById(R.id.item_pin_pai_detail_name);
            itemDetailPrice = itemView.findViewById(R.id.item_pin_pai_detail_price);
        }
    }
}
