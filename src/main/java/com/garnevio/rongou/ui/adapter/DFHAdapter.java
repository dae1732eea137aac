/*
 * Binds a list of order records to RecyclerView rows. Each row shows the shop picture and name,
 * item count, postage, pay price and discount, plus a nested vertical list of the order's products
 * fed to OrderListItemAdapter. Call setContext before the list is laid out, since inflation and
 * Glide image loading both use that context, then pass records in through setList. Tapping a row's
 * after-sale button starts AfterSaleActivity for that order.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.OrderListBean;
import com.garnevio.rongou.ui.activity.AfterSaleActivity;

import java.util.ArrayList;
import java.util.List;

public class DFHAdapter extends RecyclerView.Adapter<DFHAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns zero before setList is called; setList then replaces
     * it with the caller's own list object.
     */
    private List<OrderListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    private Context context;

    public DFHAdapter() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Swaps in the caller's list and redraws every row; the list must not be null because
     * getItemCount calls size on it.
     */
    public void setList(List<OrderListBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DFHAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dfh_adapter, viewGroup, false);
        return new DFHAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DFHAdapter.ViewHolder viewHolder, int i) {

        final OrderListBean.ResultDTO.RecordsDTO dto = mList.get(i);
        Glide.with(context).load(dto.getCompanyPic()).into(viewHolder.dfhImage);
        viewHolder.dfhName.setText(dto.getCompanyName());
        // With a total of 3 this reads "共3件", and a postage of 5 on the next line gives
        // "(含运费：￥5)".
        viewHolder.dfhNum.setText("共" + dto.getTotalNum() + "件");
        viewHolder.dfhYunFei.setText("(含运费：￥" + dto.getTotalPostage() + ")");
        // Concatenating with an empty string turns the price into text, so setText receives a
        // string rather than a number.
        viewHolder.dfhPrice.setText("" + dto.getPayPrice());

        // A fresh layout manager and inner adapter are built on each bind, so a recycled holder
        // shows only this order's products, keyed by its order id.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        viewHolder.dfhRv.setLayoutManager(linearLayoutManager);
        final OrderListItemAdapter orderListItemAdapter = new OrderListItemAdapter();
        viewHolder.dfhRv.setAdapter(orderListItemAdapter);
        orderListItemAdapter.setContext(context);
        orderListItemAdapter.setmList(dto.getProductList(), dto.getOrderId());

        viewHolder.dfhCouponPrice.setText("优惠￥" + dto.getCouponPrice());

        // The listener captures this row's record, so the activity receives the order id and
        // refund status of the order bound here as extras.
        viewHolder.dfhShouHou.setOnClickListener((view) -> {
            Intent intent = new Intent(context, AfterSaleActivity.class);
            intent.putExtra("orderId", dto.getOrderId());
            intent.putExtra("status", dto.getRefundStatus());
            context.startActivity(intent);

        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView dfhImage;
        TextView dfhName;
        TextView dfhNum;
        TextView dfhYunFei;
        TextView dfhPrice;
        RecyclerView dfhRv;
        RelativeLayout dfhItemBtn;
        TextView dfhCouponPrice;
        TextView dfhShouHou;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dfhImage = itemView.findViewById(R.id.dfh_company_image);
            dfhName = itemView.findViewById(R.id.dfh_company_name);
            dfhNum = itemView.findViewById(R.id.dfh_shangPin_num);
            dfhYunFei = itemView.findViewById(R.id.dfh_item_YunFei);
            dfhPrice = itemView.findViewById(R.id.dfh_item_list_price);
            dfhRv = itemView.findViewById(R.id.item_dfh_list_Rv);
            dfhItemBtn = itemView.findViewById(R.id.dfh_item_btn);
            dfhCouponPrice = itemView.findViewById(R.id.dfh_coupon_price);
            dfhShouHou = itemView.findViewById(R.id.dfh_to_shouHuo);
        }
    }
}
