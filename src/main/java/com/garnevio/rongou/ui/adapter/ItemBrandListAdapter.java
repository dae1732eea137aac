/*
 * Shows the products of one store section, each as a cell with an image, a name and a price.
 * Tapping a cell opens CommodityDetailActivity for that product. ItemBrandViewAdapter creates one
 * of these adapters for each store row and hands it a context and a product list. The context has
 * to be set before any cell is inflated.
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
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemBrandListAdapter extends RecyclerView.Adapter<ItemBrandListAdapter.ViewHolder> {

    /**
     * Starts empty and, after setList, holds the given store's product list itself.
     */
    private List<TemplateHomeBean.ResultDTO.StoreProductListDTO.ProductListDTO> mList = new ArrayList<>();
    private Context mContext;

    /**
     * Replaces the products and redraws all cells through notifyDataSetChanged.
     */
    public void setList(List<TemplateHomeBean.ResultDTO.StoreProductListDTO.ProductListDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_template_brand_item_view, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemBrandListAdapter.ViewHolder holder, int position) {
        TemplateHomeBean.ResultDTO.StoreProductListDTO.ProductListDTO productListDTO = mList.get(position);
        // Glide loads the product image into the cell, and the price is shown after a yuan sign.
        Glide.with(mContext).load(productListDTO.getProductImg()).into(holder.listImage);
        holder.listTitle.setText(productListDTO.getProductName());
        holder.listPrice.setText("￥" + productListDTO.getPrice());

        // A new listener is set on each bind. It captures this product, so a reused cell opens the
        // product it currently shows.
        holder.itemBtn.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
            // The detail screen receives the product id under the key "baseId".
            intent.putExtra("baseId", productListDTO.getId());
            mContext.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the cell's image, title, price and tap area.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView listImage;
        private TextView listTitle;
        private TextView listPrice;
        private LinearLayout itemBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            listImage = itemView.findViewById(R.id.item_product_list_image);
            listTitle = itemView.findViewById(R.id.item_product_list_title);
            listPrice = itemView.findViewById(R.id.item_product_list_price);
            itemBtn = itemView.findViewById(R.id.item_product_view_btn);
        }
    }

}
