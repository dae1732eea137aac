/*
 * Shows brand search results as cards that reuse the brand-list row layout, each with a rounded
 * banner image, a logo and the brand name. Tapping a card opens BrandSecondActivity with the
 * brand's id under "brandId". setContext must be called before rows are created. setList replaces
 * the list and redraws every row.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.BrandListBean;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;

import java.util.ArrayList;
import java.util.List;

public class BrandSearchAdapter extends RecyclerView.Adapter<BrandSearchAdapter.ViewHolder> {

    private Context context;
    /**
     * Empty until setList. setList stores the caller's list reference itself.
     */
    private List<BrandListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();


    public void setList(List<BrandListBean.ResultDTO.RecordsDTO> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    public void setContext(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_brand_fragment_two, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Rounds the banner image's corners with a 15-pixel radius. The logo below is loaded
        // without any transform.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(15));

        Glide.with(context)
                .load(mList.get(position).getBannerImg())
                .apply(requestOptions)
                .into(holder.itemBrandImage);

        Glide.with(context)
                .load(mList.get(position).getLogoImg())
                .into(holder.itemBrandLogo);

        holder.itemBrandTitle.setText(mList.get(position).getBrandName());

        // The list is read again at tap time using the position from this bind, so the list must
        // not change without a setList call to refresh the rows.
        holder.itemBtn.setOnClickListener(v -> {

            Intent intent = new Intent(context, BrandSecondActivity.class);
            // Uses the same key "brandId" as the brand tap in BrandTwoHolderAdapter, which opens
            // the same activity.
            intent.putExtra("brandId", mList.get(position).getId());
            context.startActivity(intent);
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the views once per holder so each rebind of a recycled row can skip findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemBrandImage, itemBrandLogo;

        TextView itemBrandTitle;

        RelativeLayout itemBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemBrandImage = itemView.findViewById(R.id.item_pic);

            itemBrandLogo = itemView.findViewById(R.id.item_brand_2);

            itemBrandTitle = itemView.findViewById(R.id.item_brand_title);

            itemBtn = itemView.findViewById(R.id.brand_item_btn);
        }
    }

}
