/*
 * Shows the "guess you like" products from TemplateHomeBean in a RecyclerView, each with an image,
 * a name and a yen-prefixed price, and opens CommodityDetailActivity when a product image is
 * tapped. setContext must come before layout, because inflation, Glide and the intent all depend
 * on it, and setList replaces the data and redraws all rows.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemLikeAdapter extends RecyclerView.Adapter<ItemLikeAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty so the count is valid before setList. getItemCount reads this list without a
     * null check, so setList needs a non-null list.
     */
    private List<TemplateHomeBean.ResultDTO.GuessLikeListDTO> mList = new ArrayList<>();

    public void setList(List<TemplateHomeBean.ResultDTO.GuessLikeListDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_template_like_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TemplateHomeBean.ResultDTO.GuessLikeListDTO content = mList.get(position);

        Glide.with(mContext).load(content.getProductImg()).into(holder.likeImage);
        holder.likeTitle.setText(content.getProductName());
        // A price of 12.5 is shown as ￥12.5.
        holder.likePrice.setText("￥" + content.getPrice());

        // The image is the only view in the row given a listener, so tapping the title or price
        // does nothing. The product id travels under the key baseId.
        holder.likeImage.setOnClickListener((v) -> {
            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
            intent.putExtra("baseId", content.getId());
            mContext.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView likeImage;
        private TextView likeTitle;
        private TextView likePrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            likeImage = itemView.findViewById(R.id.item_like_image);
            likeTitle = itemView.findViewById(R.id.item_like_title);
            likePrice = itemView.findViewById(R.id.item_like_price);
        }
    }
}
