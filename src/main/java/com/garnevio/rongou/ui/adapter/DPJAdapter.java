/*
 * Binds order records to rows with shop details, totals, discount and a nested product list. Each
 * row has two buttons that start activities directly: LogisticsActivity, with the record's express
 * company, number and name, and AfterSaleActivity, with its order id and refund status. No
 * callback interface is involved, so the stored context both inflates rows and launches the
 * activities. setContext must be called before layout.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.OrderListBean;
import com.garnevio.rongou.ui.activity.AfterSaleActivity;
import com.garnevio.rongou.ui.activity.LogisticsActivity;

import java.util.ArrayList;
import java.util.List;

public class DPJAdapter extends RecyclerView.Adapter<DPJAdapter.ViewHolder> {
    /**
     * Empty until setList, so the RecyclerView shows no rows at first.
     */
    private List<OrderListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    private Context context;

    public DPJAdapter() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list object as is and redraws every row; it must not be null, since
     * getItemCount reads its size.
     */
    public void setList(List<OrderListBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DPJAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dpj_adapter, viewGroup, false);
        return new DPJAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DPJAdapter.ViewHolder viewHolder, final int i) {

        final OrderListBean.ResultDTO.RecordsDTO dto = mList.get(i);
        Glide.with(context).load(dto.getCompanyPic()).into(viewHolder.dpjImage);
        viewHolder.dpjName.setText(dto.getCompanyName());
        viewHolder.dpjNum.setText("共" + dto.getTotalNum() + "件");
        viewHolder.dpjYunFei.setText("(含运费：￥" + dto.getTotalPostage() + ")");
        // The empty-string prefix turns the pay price into text for setText; a pay price of 59
        // displays as "59".
        viewHolder.dpjPrice.setText("" + dto.getPayPrice());


        // Built anew on each bind, so a recycled holder's inner list gets this order's products
        // and order id instead of the previous ones.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        viewHolder.dpjItemRv.setLayoutManager(linearLayoutManager);
        final OrderListItemAdapter orderListItemAdapter = new OrderListItemAdapter();
        viewHolder.dpjItemRv.setAdapter(orderListItemAdapter);
        orderListItemAdapter.setContext(context);
        orderListItemAdapter.setmList(dto.getProductList(), dto.getOrderId());

        viewHolder.dpjCouponPrice.setText("优惠￥" + dto.getCouponPrice());

        // These listeners do not use the bound dto. They look the record up in mList by position
        // at tap time, so they read whatever record sits at index i in the list current when the
        // tap happens.
        viewHolder.dpjWuLiu.setOnClickListener((view) -> {
            Intent intent = new Intent(context, LogisticsActivity.class);
            // Extras are keyed "Com", "Sn" and "exName"; renaming a key here breaks any reader
            // that looks it up by that string.
            intent.putExtra("Com", mList.get(i).getExpressCom());
            intent.putExtra("Sn", mList.get(i).getExpressSn());
            intent.putExtra("exName", mList.get(i).getExpressName());
            context.startActivity(intent);
        });
        // Sends the same two extras as the other after-sale buttons: "orderId" and "status", which
        // carries the refund status.
        viewHolder.dpjShouHou.setOnClickListener((view) -> {
            Intent intent = new Intent(context, AfterSaleActivity.class);
            intent.putExtra("orderId", mList.get(i).getOrderId());
            intent.putExtra("status", mList.get(i).getRefundStatus());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each child view once when the row is inflated, so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView dpjImage;
        TextView dpjName;
        TextView dpjNum;
        TextView dpjYunFei;
        TextView dpjPrice;
        RecyclerView dpjItemRv;
        TextView dpjCouponPrice;
        TextView dpjWuLiu;
        TextView dpjShouHou;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dpjImage = itemView.findViewById(R.id.dpj_company_image);
            dpjName = itemView.findViewById(R.id.dpj_company_name);
            dpjNum = itemView.findViewById(R.id.dpj_shangPin_num);
            dpjYunFei = itemView.findViewById(R.id.dpj_item_YunFei);
            dpjPrice = itemView.findViewById(R.id.dpj_item_list_price);
            dpjItemRv = itemView.findViewById(R.id.dpj_item_dfh_list_Rv);
            dpjCouponPrice = itemView.findViewById(R.id.dpj_coupon_price);
            dpjWuLiu = itemView.findViewById(R.id.dsh_to_wuLiu);
            dpjShouHou = itemView.findViewById(R.id.dsh_to_shouHou);
        }
    }
}
