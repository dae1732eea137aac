/*
 * Shows product cards from a list of records, each with a product image, a second image from
 * getRegistration, the name, the price and, when the VIP price is non-zero, that VIP price in
 * strike-through text; tapping a card opens the product detail screen for that record's id.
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
import com.garnevio.rongou.bean.StarProductBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CartPiecesAdapter extends RecyclerView.Adapter<CartPiecesAdapter.ViewHolder> {
    private Context context;
    private List<StarProductBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();

    /**
     * Stores the caller's list reference and rebinds every row.
     */
    public void setList(List<StarProductBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Must be set before rows are created, because inflation and Glide use it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_pieces_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StarProductBean.ResultDTO.RecordsDTO dtb = mList.get(position);
        Glide.with(context)
                .load(dtb.getProductImg())
                .into(holder.imageTitle);

        Glide.with(context)
                .load(dtb.getRegistration())
                .into(holder.imageCountry);
        holder.textTitle.setText("       " + dtb.getProductName());
        holder.textPrice.setText(""+dtb.getPrice());
        // A VIP price of zero hides the second price with INVISIBLE, so the row keeps its layout
        // space; any other value is shown after the currency sign and struck through.
        if (dtb.getVipPrice()==0){
            holder.textOldPrice.setVisibility(View.INVISIBLE);
        }else {
            holder.textOldPrice.setVisibility(View.VISIBLE);
            holder.textOldPrice.setText("￥"+dtb.getVipPrice());
            holder.textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // The record id is passed under "baseId", the same key the cart list uses for the detail
        // screen.
        holder.cartBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, CommodityDetailActivity.class);
            intent.putExtra("baseId", dtb.getId());
            context.startActivity(intent);
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageTitle,imageCountry,imageSelf;
        TextView textTitle,textPrice,textOldPrice;
        LinearLayout cartBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            imageTitle = itemView.findViewById(R.id.item_pic_pro);
            imageCountry = itemView.findViewById(R.id.country_image);
            imageSelf = itemView.findViewById(R.id.item_self_support_show);
            textTitle = itemView.findViewById(R.id.item_brand_name);
            textPrice = itemView.findViewById(R.id.item_brand_price);
            cartBtn = itemView.findViewById(R.id.my_start_btn_view);
            textOldPrice = itemView.findViewById(R.id.item_brand_old_price);
        }
    }
}
