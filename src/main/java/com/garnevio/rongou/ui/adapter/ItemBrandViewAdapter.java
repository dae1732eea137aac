/*
 * Shows store sections, each with a title, a banner image and its own product grid. On every bind,
 * a row builds a fresh three-column GridLayoutManager and a fresh ItemBrandListAdapter, and fills
 * them with that store's products. The outer context is passed down to the inner adapter, so
 * setContext here must be called before rows are created. setList replaces the sections and
 * redraws them.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.TemplateHomeBean;

import java.util.ArrayList;
import java.util.List;

public class ItemBrandViewAdapter extends RecyclerView.Adapter<ItemBrandViewAdapter.ViewHolder> {

    /**
     * Each entry is one store section. It carries its own product list, which feeds the nested
     * grid.
     */
    private List<TemplateHomeBean.ResultDTO.StoreProductListDTO> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Reassigned on every bind, so it refers only to the inner adapter of the row bound most
     * recently.
     */
    private ItemBrandListAdapter listAdapter;


    /**
     * Replaces the store sections and rebinds every row. Each row then gets a new inner adapter.
     */
    public void setList(List<TemplateHomeBean.ResultDTO.StoreProductListDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_template_brand, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TemplateHomeBean.ResultDTO.StoreProductListDTO storeProductListDTO = mList.get(position);
        holder.itemProductTitle.setText(storeProductListDTO.getTitle());
        Glide.with(mContext).load(storeProductListDTO.getImg()).into(holder.itemProductImage);

        // Creates a three-column grid for the inner list. A list of 7 products fills three rows of
        // 3, 3 and 1.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        holder.itemProductRv.setLayoutManager(manager);
        listAdapter = new ItemBrandListAdapter();
        // The context is set on the inner adapter straight after it is attached. That happens
        // before the inner list inflates cells in its later layout pass.
        holder.itemProductRv.setAdapter(listAdapter);
        listAdapter.setContext(mContext);
        listAdapter.setList(storeProductListDTO.getProductList());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the section title, the banner image and the nested RecyclerView that shows the grid.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView itemProductTitle;
        private ImageView itemProductImage;
        private RecyclerView itemProductRv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemProductTitle = itemView.findViewById(R.id.item_product_title);
            itemProductImage = itemView.findViewById(R.id.item_product_image);
            itemProductRv = itemView.findViewById(R.id.item_product_Rv);
        }
    }
}
