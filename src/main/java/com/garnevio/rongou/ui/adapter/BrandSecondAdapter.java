/*
 * Lists the products of one brand. Each row shows the product image, a second image loaded from
 * the registration field, the name, the price and a struck-through second price. Tapping a row
 * opens CommodityDetailActivity with the product id under "baseId". setContext must be called
 * before rows are created. setList swaps in a new list and redraws all rows.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.garnevio.rongou.bean.ClassifyItemBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class BrandSecondAdapter extends RecyclerView.Adapter<BrandSecondAdapter.ViewHolder> {

    private Context context;
    /**
     * Empty until setList. setList keeps the caller's list reference itself.
     */
    private List<ClassifyItemBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();

    public void setList(List<ClassifyItemBean.ResultDTO.RecordsDTO> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_classify_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ClassifyItemBean.ResultDTO.RecordsDTO data = mList.get(position);

        Glide.with(context).load(data.getProductImg()).into(holder.itemImage);
        Glide.with(context).load(data.getRegistration()).into(holder.itemCountry);

        holder.itemName.setText("   " + data.getProductName());

        // The empty-string concatenation turns the price into text, shown without any currency
        // prefix.
        holder.itemPrice.setText("" + data.getPrice());

        // An exact 0.0 hides the second price with INVISIBLE, which keeps its space in the layout.
        // Any other value shows it with the currency prefix and a strike-through.
        if (data.getVipPrice() == 0.0) {
            holder.itemOldPrice.setVisibility(View.INVISIBLE);
        } else {
            holder.itemOldPrice.setVisibility(View.VISIBLE);
            holder.itemOldPrice.setText("\uffe5" + data.getVipPrice());
            // The strike is added to the paint's flags. It stays on the recycled view even after it
            // is hidden.
            holder.itemOldPrice.getPaint().setFlags(holder.itemOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        holder.layoutBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, CommodityDetailActivity.class);
            // The detail screen reads the product id from the "baseId" key, the same key
            // BrandTwoHolderAdapter uses.
            intent.putExtra("baseId", data.getId());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the views once per holder, and rows reuse them as they are recycled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemImage, itemCountry, itemSelfIcon;

        TextView itemName, itemPrice, itemOldPrice;

        LinearLayout layoutBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemImage = itemView.findViewById(R.id.item_image);

            itemCountry = itemView.findViewById(R.id.item_country);

            itemSelfIcon = itemView.findViewById(R.id.item_self_icon);

            itemName = itemView.findViewById(R.id.item_name);

            itemPrice = itemView.findViewById(R.id.item_price);

            itemOldPrice = itemView.findViewById(R.id.item_old_price);

            layoutBtn = itemView.findViewById(R.id.item_layout_btn);
        }
    }
}
