/*
 * Binds a list of product records to rows showing the product image, a second image loaded from
 * the record's registration value, the name, the price and an optional struck-through second
 * price. Tapping a row opens CommodityDetailActivity for that product. setContext must be called
 * before the RecyclerView lays out rows, because inflation, Glide and the click intent all use the
 * stored context. setList swaps in the whole list and redraws every row.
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

public class ClassifyItemListAdapter extends RecyclerView.Adapter<ClassifyItemListAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 until setList is called.
     */
    private List<ClassifyItemBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    private Context context;


    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show only
     * after another notify; a null list makes getItemCount throw.
     */
    public void setList(List<ClassifyItemBean.ResultDTO.RecordsDTO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ClassifyItemListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_classify_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyItemListAdapter.ViewHolder holder, int position) {
        ClassifyItemBean.ResultDTO.RecordsDTO dto = mList.get(position);

        Glide.with(context).load(dto.getProductImg()).into(holder.itemImage);
        Glide.with(context).load(dto.getRegistration()).into(holder.itemCountry);
        holder.itemName.setText("    " + dto.getProductName());
        holder.itemPrice.setText(dto.getPrice()+"");
        // An exact 0.0 VIP price means there is none; INVISIBLE keeps the row's layout space. Both
        // branches set visibility because holders are recycled, so a row without a VIP price must
        // hide text left over from an earlier row.
        if (dto.getVipPrice() == 0.0){
            holder.itemOldPrice.setVisibility(View.INVISIBLE);
        }else {
            holder.itemOldPrice.setVisibility(View.VISIBLE);
            holder.itemOldPrice.setText("￥"+dto.getVipPrice());
            // setFlags replaces the paint's flags with the strike-through flag alone.
            holder.itemOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        holder.layoutBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, CommodityDetailActivity.class);
            intent.putExtra("baseId", dto.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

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
