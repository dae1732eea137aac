/*
 * Shows the products of one order, each with its SKU image, name, quantity as "x" plus the count,
 * price after a yuan sign, a spec text built from the JSON in specParam, and a return-status
 * label. setContext must come before rows are inflated, since inflation and Glide use it. setList
 * swaps in the caller's list by reference and redraws every row.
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
import com.garnevio.rongou.bean.OrderDetailBean;
import com.garnevio.rongou.bean.SelectSizeBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setList is called.
     */
    private List<OrderDetailBean.ResultDTO.ProductListDTO> mList = new ArrayList<>();
    private Context context;

    public void setList(List<OrderDetailBean.ResultDTO.ProductListDTO> list){
        mList = list;
        notifyDataSetChanged();
    }

    public void setContext(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_detail_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderDetailBean.ResultDTO.ProductListDTO data = mList.get(position);

        // Loading into a recycled ImageView replaces any request Glide still has running for that
        // view, so an earlier row's image can't land here.
        Glide.with(context).load(data.getSkuImg()).into(holder.imageTitle);
        holder.textName.setText(data.getSkuName());
        holder.textNum.setText("x"+data.getSkuNum());
        holder.textPrice.setText("￥"+data.getPrice());
        // specParam holds a JSON array of specs. Each spec adds its first item after a space, so
        // two specs with items ["Red"] and ["XL"] give " Red XL". A product without specs shows no
        // text; every spec needs at least one item, or get(0) throws.
        List<SelectSizeBean> selectSizeList = JSON.parseArray(data.getSpecParam(), SelectSizeBean.class);
        String size = "";
        // The null check sits in the loop condition, so a null parse result leaves size empty
        // instead of throwing.
        for (int j=0;selectSizeList != null && j<selectSizeList.size();j++){
            size = size + " "+ selectSizeList.get(j).getItem().get(0);
        }
        holder.textSize.setText(size);

        // Return-status codes 1 to 4 map to 申请中 (applying), 退款中 (refunding), 已退款 (refunded) and
        // 已拒绝 (rejected), and 0 clears the label. Any other code sets nothing, so a recycled row
        // keeps the label of the product it showed before.
        switch (data.getReturnStatus()) {
            case 0:
                holder.itemStatus.setText("");
                break;
            case 1:
                holder.itemStatus.setText("申请中");
                break;
            case 2:
                holder.itemStatus.setText("退款中");
                break;
            case 3:
                holder.itemStatus.setText("已退款");
                break;
            case 4:
                holder.itemStatus.setText("已拒绝");
                break;
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView itemStatus,textName,textSize,textPrice,textNum;
        ImageView imageTitle;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemStatus = itemView.findViewById(R.id.item_order_status);
            imageTitle = itemView.findViewById(R.id.image_order_detail);
            textName = itemView.findViewById(R.id.text_order_name);
            textSize = itemView.findViewById(R.id.text_order_size);
            textPrice = itemView.findViewById(R.id.text_order_price);
            textNum = itemView.findViewById(R.id.text_order_num);
        }
    }
}
