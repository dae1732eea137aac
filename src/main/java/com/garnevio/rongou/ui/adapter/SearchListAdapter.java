/*
 * Shows search result records as a product list: each row has an image loaded by Glide from its
 * URL, a second image loaded from the registration value, the name, the price and an optional
 * struck-through second price. The caller supplies the Context with setContext and the records
 * with setList. The context is used to inflate rows, to load images and to start the detail
 * screen, so it must be set before the list is shown. Tapping a row opens CommodityDetailActivity
 * for that record's product.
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
import com.garnevio.rongou.bean.SearchListBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {


    /**
     * Starts empty, so getItemCount returns 0 before setList is called. setList keeps the caller's
     * list itself, not a copy, and redraws every row.
     */
    private List<SearchListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    private Context context;

    public void setList(List<SearchListBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_classify_list_adapter,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        SearchListBean.ResultDTO.RecordsDTO recordsDTO = mList.get(position);

        Glide.with(context).load(recordsDTO.getProductImg()).into(holder.itemImage);
        Glide.with(context).load(recordsDTO.getRegistration()).into(holder.itemCountry);

        // The name is prefixed with five spaces, so "Tea" shows as "     Tea".
        holder.itemName.setText("     " + recordsDTO.getProductName());

        holder.itemPrice.setText(recordsDTO.getPrice()+ "");

        // A VIP price of zero hides the second price with INVISIBLE, which keeps its space. Any
        // other value, such as 59.9, shows as "￥59.9" struck through. Both branches set
        // visibility, so a recycled row that was hidden for one record shows again for the next.
        if (recordsDTO.getVipPrice() == 0.00){
            holder.itemOldPrice.setVisibility(View.INVISIBLE);
        }else {
            holder.itemOldPrice.setVisibility(View.VISIBLE);
            holder.itemOldPrice.setText("￥" + recordsDTO.getVipPrice());
            holder.itemOldPrice.getPaint().setFlags (Paint.STRIKE_THRU_TEXT_FLAG ); //设置中划线
        }

        holder.layoutBtn.setOnClickListener(view -> {

            Intent intent = new Intent(context, CommodityDetailActivity.class);
            // The detail screen receives the product id under the key "baseId".
            intent.putExtra("baseId",recordsDTO.getProductId());
            context.startActivity(intent);

        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemImage;
        ImageView itemCountry;
        ImageView itemSelfIcon;
        TextView itemName;
        TextView itemPrice;
        TextView itemOldPrice;
        LinearLayout layoutBtn;

        public ViewHolder(View itemView) {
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
