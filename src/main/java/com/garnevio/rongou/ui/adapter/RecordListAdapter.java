/*
 * Fills one browsing-history grid with product cards, each showing an image and a price and
 * opening the product detail screen on tap. The enclosing RecordAdapter supplies the context and
 * the product list for each date group. setContext must precede holder creation because inflation
 * and image loading both use mContext.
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
import com.garnevio.rongou.bean.FootPrintListBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ViewHolder> {

    private Context mContext;

    private List<FootPrintListBean.ResultDTO.RecordsDTO.ListDTO> mList = new ArrayList<>();

    /**
     * data must not be null, as getItemCount calls size on it.
     */
    public void setList(List<FootPrintListBean.ResultDTO.RecordsDTO.ListDTO> data) {
        mList = data;
        notifyDataSetChanged();
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_record_list_adapter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FootPrintListBean.ResultDTO.RecordsDTO.ListDTO dto = mList.get(position);
        // Glide loads the product image into the card asynchronously, tied to mContext's
        // lifecycle.
        Glide.with(mContext).load(dto.getProductImg()).into(holder.itemImage);
        // The price gets a leading yuan sign, so a price of 12.5 shows as ￥12.5.
        holder.itemText.setText("￥" + dto.getPrice());

        // The listener captures this position's dto, and each rebind replaces it, so a recycled
        // card opens the product it currently shows.
        holder.recordButton.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
            // The product id travels to the detail screen under the key baseId.
            intent.putExtra("baseId", dto.getId());
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemImage;
        TextView itemText;
        LinearLayout recordButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_record_image);
            itemText = itemView.findViewById(R.id.item_record_price);
            recordButton = itemView.findViewById(R.id.item_record_button);
        }
    }
}
