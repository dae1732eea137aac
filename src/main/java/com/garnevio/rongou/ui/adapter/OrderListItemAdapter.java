/*
 * Shows the products of a single order inside an order-list row: SKU image, name, spec text parsed
 * from specParam, quantity, price and a return-status label. Every row opens OrderDetailActivity
 * with the same orderId, which arrives with the list through setmList. setContext must come before
 * rows are inflated or clicked, as inflation, Glide and startActivity all use it.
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

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.OrderListBean;
import com.garnevio.rongou.bean.SelectSizeBean;
import com.garnevio.rongou.ui.activity.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderListItemAdapter extends RecyclerView.Adapter<OrderListItemAdapter.ViewHolder> {
    private List<OrderListBean.ResultDTO.RecordsDTO.ProductListDTO> mList = new ArrayList<>();
    private Context context;
    /**
     * One id for the whole list, because every product shown here belongs to the same order.
     */
    private String orderId;

    /**
     * Takes the products and their order id in one call, so the two always change together. The
     * list is kept by reference and every row is redrawn.
     */
    public void setmList(List<OrderListBean.ResultDTO.RecordsDTO.ProductListDTO> mList,String orderId){
        this.mList = mList;
        this.orderId = orderId;
        notifyDataSetChanged();
    }

    public void setContext(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_list_item_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderListBean.ResultDTO.RecordsDTO.ProductListDTO data = mList.get(position);
        Glide.with(context).load(data.getSkuImg()).into(holder.imageView);
        holder.mName.setText(data.getSkuName());
        // Each spec adds its first item after a space. For example, ["Red"] and ["XL"] become "
        // Red XL". A product without specs (specParam null or empty) shows no text; a spec with no
        // items makes get(0) throw.
        List<SelectSizeBean> selectSizeList = JSONObject.parseArray(data.getSpecParam(), SelectSizeBean.class);
        String size = "";
        for (int j=0;selectSizeList != null && j<selectSizeList.size();j++){
            size = size + " "+ selectSizeList.get(j).getItem().get(0);
        }
        holder.mSize.setText(size);
        // For a count of 2 the text reads x2.
        holder.mNum.setText("x"+data.getSkuNum());
        holder.mPrice.setText("￥"+data.getPrice());

        // The position isn't used, so every product row opens the same order detail page.
        holder.btnView.setOnClickListener(v -> {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderId",orderId);
            // Starting an activity from a context that isn't an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, which isn't set here, so the context given to setContext has
            // to be an Activity.
            context.startActivity(intent);
        });

        // Uses the same code-to-label mapping as the order detail list, and the order of the cases
        // has no effect. A code outside 0 to 4 leaves the label the recycled holder already
        // showed.
        switch (data.getReturnStatus()) {
            case 1:
                holder.itemStatus.setText("申请中");
                break;
            case 2:
                holder.itemStatus.setText("退款中");
                break;
            case 3:
                holder.itemStatus.setText("已退款");
                break;
            case 0:
                holder.itemStatus.setText("");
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
        ImageView imageView;
        TextView mName,mSize,mNum,mPrice,itemStatus;
        LinearLayout btnView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image_order_1);
            mName = itemView.findViewById(R.id.item_name_order_1);
            mSize = itemView.findViewById(R.id.item_order_guige_1);
            mNum = itemView.findViewById(R.id.item_num_1);
            mPrice = itemView.findViewById(R.id.item_price_1);
            btnView = itemView.findViewById(R.id.btn_view);
            itemStatus = itemView.findViewById(R.id.item_order_status);
        }
    }
}
