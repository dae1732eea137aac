/*
 * Shows the logo brands in a list, each with a banner image and a name. Tapping a brand opens
 * BrandSecondActivity with that brand's id. setContext must be called before rows are inflated,
 * because inflation, Glide and starting the activity all use it. setList replaces the brands and
 * redraws them.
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
import com.garnevio.rongou.ui.activity.BrandSecondActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemFiveRvAdapter extends RecyclerView.Adapter<ItemFiveRvAdapter.ViewHolder> {

    private Context context;
    /**
     * Empty until setList, so no brands show before data arrives.
     */
    private List<HomeOneBean.ResultDTO.LogoBrandListDTO> mList = new ArrayList<>();

    /**
     * Keeps the caller's list and rebinds every row through notifyDataSetChanged.
     */
    public void setList(List<HomeOneBean.ResultDTO.LogoBrandListDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_home_five_rv_adapter, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemFiveRvAdapter.ViewHolder holder, int position) {
        HomeOneBean.ResultDTO.LogoBrandListDTO logoBrandListDTO = mList.get(position);
        Glide.with(context).load(logoBrandListDTO.getBannerImg()).into(holder.brandImage);

        // A brand with no name shows the placeholder "标题", so the row never shows the text "null".
        if (logoBrandListDTO.getBrandName() == null) {
            holder.brandTitle.setText("标题");
        } else {
            // Concatenating with an empty string turns the brand name into text.
            holder.brandTitle.setText("" + logoBrandListDTO.getBrandName());
        }

        // A new listener on each bind captures this brand, so a reused row opens the brand it now
        // shows.
        holder.itemBrandBtn.setOnClickListener(v -> {

            Intent intent = new Intent(context, BrandSecondActivity.class);
            // BrandSecondActivity receives the brand id under the key "brandId".
            intent.putExtra("brandId", logoBrandListDTO.getId());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the banner image, the name text and the clickable container once when the row is
     * created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView brandImage;
        TextView brandTitle;
        LinearLayout itemBrandBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            brandImage = itemView.findViewById(R.id.item_brand_image);
            brandTitle = itemView.findViewById(R.id.item_brand_title);
            itemBrandBtn = itemView.findViewById(R.id.item_five_brand_btn);
        }
    }
}
