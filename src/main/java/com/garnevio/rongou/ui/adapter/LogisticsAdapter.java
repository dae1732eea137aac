/*
 * Shows the tracking steps of an order shipment from OrderExpressBean, one row per step, with the
 * step text, its time and an icon picked from the step status. setContext must come before layout,
 * because inflation uses it. setData replaces the steps and redraws the list in the order the list
 * holds them.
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

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.OrderExpressBean;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.ViewHolder> {
    /**
     * Starts empty so the count is 0 before setData. setData keeps the given reference, which must
     * be non-null.
     */
    private List<OrderExpressBean.ResultDTO.DataDTO> mData = new ArrayList<>();
    private Context context;

    public void setData(List<OrderExpressBean.ResultDTO.DataDTO> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_experess_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderExpressBean.ResultDTO.DataDTO express = mData.get(position);

        // The text comes from the step's getContext field, which is shipment text and not an
        // Android Context.
        holder.expressText.setText(express.getContext());
        holder.expressTime.setText(express.getTime());

        // The status string selects one of four icons: signed for, picked up, out for delivery and
        // in transit. Matching uses String.equals, so the text must match exactly. A switch on a
        // null String throws NullPointerException, so getStatus must return non-null. A status
        // that matches no case leaves the icon unchanged.
        switch (express.getStatus()) {
            case "签收": {
                holder.imageIcon.setImageResource(R.drawable.qianshou_icon);
                break;
            }
            case "揽收": {
                holder.imageIcon.setImageResource(R.drawable.lanshou_icon);
                break;
            }
            case "派件": {
                holder.imageIcon.setImageResource(R.drawable.paijian_icon);
                break;
            }
            case "在途": {
                holder.imageIcon.setImageResource(R.drawable.yuan_icon);
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns one row per tracking step. An empty list shows no rows.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon;
        TextView expressText;
        TextView expressTime;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageIcon = itemView.findViewById(R.id.express_icon);
            expressText = itemView.findViewById(R.id.express_text);
            expressTime = itemView.findViewById(R.id.express_time);
        }
    }
}
