/*
 * Shows a list of product records, each with its image, a second image loaded from the record's
 * registration value, its name, its price and, when nonzero, a struck-through VIP price. Tapping a
 * row opens CommodityDetailActivity for that record's id. setContext must be called before rows
 * are created, because inflation, image loading and the click's startActivity all use the stored
 * context. setData replaces the list by reference and redraws every row.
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

public class MyPiecesAdapter extends RecyclerView.Adapter<MyPiecesAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called. setData keeps the caller's
     * own list, so later edits to it show only after another notify call.
     */
    private List<StarProductBean.ResultDTO.RecordsDTO> mData = new ArrayList<>();
    private Context context;

    public void setData(List<StarProductBean.ResultDTO.RecordsDTO> mData){
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void setContext(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_pieces_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StarProductBean.ResultDTO.RecordsDTO data = mData.get(position);
        Glide.with(context).load(data.getProductImg()).into(holder.itemPic);
        Glide.with(context).load(data.getRegistration()).into(holder.itemCountryPic);
        holder.itemName.setText("       "+data.getProductName());
        // Concatenating with an empty string turns the number into its default text form, with no
        // currency sign, unlike the VIP price below.
        holder.itemPrice.setText(data.getPrice() + "");
        // A VIP price of 0 hides the old-price view. INVISIBLE keeps its space, so the row layout
        // doesn't shift. Both branches set visibility because a recycled holder keeps whatever
        // state its previous row left.
        if (data.getVipPrice() == 0){
            holder.itemOldPrice.setVisibility(View.INVISIBLE);
        }else {
            holder.itemOldPrice.setVisibility(View.VISIBLE);
            holder.itemOldPrice.setText("￥"+data.getVipPrice());
            // setFlags replaces all of the paint's flags with strike-through alone; it doesn't add
            // to the existing flags.
            holder.itemOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
        }
        // The lambda captures the record bound now, so a click opens the product last bound to
        // this holder. Its id travels as the "baseId" extra.
        holder.itemMyBtn.setOnClickListener(v -> {
            Intent intent=new Intent(context, CommodityDetailActivity.class);
            intent.putExtra("baseId",data.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView itemPic, itemSelfPic, itemCountryPic;
        TextView itemName, itemPrice,itemOldPrice;
        LinearLayout itemMyBtn;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemPic = itemView.findViewById(R.id.item_pic_pro);
            itemCountryPic = itemView.findViewById(R.id.country_image);
            itemName = itemView.findViewById(R.id.item_brand_name);
            itemPrice = itemView.findViewById(R.id.item_brand_price);
            itemSelfPic = itemView.findViewById(R.id.item_self_support_show);
            itemMyBtn = itemView.findViewById(R.id.my_start_btn_view);
            itemOldPrice = itemView.findViewById(R.id.item_brand_old_price);
        }
    }
}
