/*
 * Lists product cards from a product detail response, each with an image, a name and a ￥-prefixed
 * price. Tapping a card starts CommodityDetailActivity again with that card's id as baseId, so the
 * detail page can open another product from its own list. setContext must come before layout,
 * since inflation, Glide and the intent all use it.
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

public class CommodityDetailAdapter extends RecyclerView.Adapter<CommodityDetailAdapter.ViewHolder> {
    /**
     * Empty until setList, so no cards show before data arrives; setList keeps the caller's list
     * and redraws every card.
     */
    private List<ProductDetailBean.ResultDTO.StoreVoDTO.ListDTO> mList = new ArrayList<>();
    private Context context;

    public void setList(List<ProductDetailBean.ResultDTO.StoreVoDTO.ListDTO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public CommodityDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_commodity_detail_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommodityDetailAdapter.ViewHolder holder, int position) {
        ProductDetailBean.ResultDTO.StoreVoDTO.ListDTO dto = mList.get(position);

        Glide.with(context).load(dto.getProductImg()).into(holder.itemPpImage);
        holder.itemPpName.setText(dto.getProductName());
        holder.itemPpPrice.setText("￥" + dto.getPrice());

        // The listener captures the record of this bind; a recycled holder gets a new listener
        // pointing at its new record on its next bind.
        holder.itemCommBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, CommodityDetailActivity.class);
            // The id goes under baseId, the same key ClassifyItemListAdapter uses to open this
            // activity.
            intent.putExtra("baseId", dto.getId());
            context.startActivity(intent);
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemPpImage;
        TextView itemPpName, itemPpPrice;
        LinearLayout itemCommBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemPpImage = itemView.findViewById(R.id.item_pin_pai_detail_image);
            itemPpName = itemView.findViewById(R.id.item_pin_pai_detail_name);
            itemPpPrice = itemView.findViewById(R.id.item_pin_pai_detail_price);
            itemCommBtn = itemView.findViewById(R.id.item_comm_btn);
        }
    }
}
