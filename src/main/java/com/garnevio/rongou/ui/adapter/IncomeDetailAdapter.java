/*
 * Lists the products behind one commission record. Each row shows the product image, name,
 * quantity, spec text, price and rebate amount. The image is loaded through Glide, and the spec
 * text is built by parsing the record's spec JSON with fastjson. setContext must be called before
 * rows are created and bound, because both inflation and Glide use that context. setData replaces
 * the list and redraws it.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.FxIncomeDetailBean;
import com.garnevio.rongou.bean.SelectSizeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益详情适配器
 */
public class IncomeDetailAdapter extends RecyclerView.Adapter<IncomeDetailAdapter.ViewHolder> {

    private Context context;
    /**
     * Empty until setData, so the detail list starts with no rows.
     */
    private List<FxIncomeDetailBean.ResultDTO> mData = new ArrayList<>();

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list and rebinds every row through notifyDataSetChanged.
     */
    public void setData(List<FxIncomeDetailBean.ResultDTO> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_fx_income_detail_adapter, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FxIncomeDetailBean.ResultDTO resultDTO = mData.get(position);
        // Glide loads the image URL into the row's image view. When the row is rebound, Glide
        // replaces the earlier request on that view.
        Glide.with(context).load(resultDTO.getProductImg()).into(holder.itemImage);
        holder.itemTitle.setText(resultDTO.getProductName());
        // The quantity is shown with an "x" prefix, so a count of 2 reads "x2".
        holder.itemNumber.setText("x" + resultDTO.getSkuNum());
        // specParam is parsed as a JSON array of SelectSizeBean; the first item of each entry is
        // shown after a space. A product without specs shows none.
        List<SelectSizeBean> list = JSON.parseArray(resultDTO.getSpecParam(), SelectSizeBean.class);
        String spec = "";
        for (int i = 0; list != null && i < list.size(); i++) {
            // Each spec entry adds a space and its first item. For example, entries whose first
            // items are "Red" and "XL" give " Red XL", with a leading space.
            spec = spec + " " + list.get(i).getItem().get(0);
        }
        holder.itemGuiGe.setText(spec);
        // Concatenating with an empty string turns the price value into text with no currency
        // sign.
        holder.itemPrice.setText("" + resultDTO.getProductPrice());
        // The rebate line adds a label and a yuan sign, so 3.2 reads "返利：￥3.2".
        holder.itemBackPrice.setText("返利：￥" + resultDTO.getDistbPrice());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Finds the row's image and text views once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemImage;
        TextView itemTitle;
        TextView itemGuiGe;
        TextView itemKuCun;
        TextView itemNumber;
        TextView itemPrice;
        TextView itemBackPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_income_detail_image);
            itemTitle = itemView.findViewById(R.id.item_income_detail_title);
            itemGuiGe = itemView.findViewById(R.id.item_income_detail_guige);
            itemKuCun = itemView.findViewById(R.id.item_income_detail_kuCun);
            itemNumber = itemView.findViewById(R.id.item_income_detail_num);
            itemPrice = itemView.findViewById(R.id.item_income_detail_price);
            itemBackPrice = itemView.findViewById(R.id.back_price_income_detail);
        }
    }
}
