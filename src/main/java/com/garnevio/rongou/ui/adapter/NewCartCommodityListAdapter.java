/*
 * Lists cart stores, one row each with the store's logo, its name, a checkbox and a nested
 * vertical RecyclerView. setContext must come before rows are created, as inflation and Glide use
 * it. setList replaces the store list by reference and redraws. Each bind builds a fresh
 * CartCommodityListAdapter for that row's nested list and passes it only the context.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.NewCartListBean;

import java.util.ArrayList;
import java.util.List;

public class NewCartCommodityListAdapter extends RecyclerView.Adapter<NewCartCommodityListAdapter.ViewHolder> {

    private List<NewCartListBean.ResultDTO> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Holds the nested adapter made for whichever row was bound most recently; every bind
     * overwrites it.
     */
    private CartCommodityListAdapter commodityListAdapter;

    public void setList(List<NewCartListBean.ResultDTO> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context mContext){
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_cart_commdity_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewCartListBean.ResultDTO data = mList.get(position);
        Glide.with(mContext).load(data.getStoreLogo()).into(holder.shopImage);
        holder.shopName.setText(data.getStoreName());

        // A new LayoutManager is made on every bind because one LayoutManager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.mRv.setLayoutManager(linearLayoutManager);
        // Replacing the adapter on each bind drops whatever the recycled row's nested list showed
        // before.
        commodityListAdapter = new CartCommodityListAdapter();
        holder.mRv.setAdapter(commodityListAdapter);
        commodityListAdapter.setContext(mContext);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        ImageView shopImage;
        TextView shopName;
        RecyclerView mRv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_new_cart_select_icon);
            shopImage = itemView.findViewById(R.id.item_new_cart_shop_image);
            shopName = itemView.findViewById(R.id.item_new_cart_shop_name);
            mRv = itemView.findViewById(R.id.item_new_cart_item_rv);
        }
    }
}
