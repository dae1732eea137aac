/*
 * Feeds a RecyclerView one image row per URL, and Glide fetches and shows each image when its row
 * is bound. The caller sets the context first and then hands over the URL list.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail images of a product, one full-width image per URL.
 */
public class CommodityImageListAdapter extends RecyclerView.Adapter<CommodityImageListAdapter.ViewHolder> {
    private List<String> mList = new ArrayList<>();
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row; later edits to that
     * list appear only after another notify call.
     */
    public void setList(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_commodity_image_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide ties the load to the context's lifecycle and replaces any earlier request on a
        // recycled holder's ImageView, so a reused row does not keep its previous URL's image.
        Glide.with(context).load(mList.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_detail_image);
        }
    }
}
