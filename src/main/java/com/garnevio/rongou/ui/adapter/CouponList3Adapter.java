/*
 * Renders coupon records from a second layout as rows showing an amount, a minimum spend, a title
 * and a validity period; rows do not respond to taps. Both money values go through an int cast
 * before display. The context from setContext is used to inflate rows, so it must be set first,
 * and setList swaps in a new list and redraws everything.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.CouponListBean;

import java.util.ArrayList;
import java.util.List;

public class CouponList3Adapter extends RecyclerView.Adapter<CouponList3Adapter.ViewHolder> {
    /**
     * Starts as an empty list so getItemCount returns 0 before setList.
     */
    private List<CouponListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    private Context mContext;


    public void setList(List<CouponListBean.ResultDTO.RecordsDTO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public CouponList3Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_3_adapter, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponList3Adapter.ViewHolder holder, int position) {
        CouponListBean.ResultDTO.RecordsDTO dto = mList.get(position);

        // Casting to int drops the fraction; for example, 50.99 is shown as 50.
        holder.itemPrice3.setText(""+(int)dto.getCouponPrice());
        // Only the whole part of the minimum spend appears inside the fixed text; for example,
        // 199.0 gives 满199元使用.
        holder.itemMinPrice3.setText("满"+(int)dto.getUseMinPrice()+"元使用");
        holder.itemTitle3.setText(dto.getCouponTitle());
        // The two times are shown as given, separated by a hyphen.
        holder.itemTime3.setText(dto.getStartTime()+"-"+dto.getEndTime());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemBtn3;
        TextView itemPrice3, itemMinPrice3, itemTitle3, itemTime3;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBtn3 = itemView.findViewById(R.id.item_coupon_btn3);
            itemPrice3 = itemView.findViewById(R.id.item_couponPrice3);
            itemMinPrice3 = itemView.findViewById(R.id.item_useMinPrice3);
            itemTitle3 = itemView.findViewById(R.id.item_couponTitle3);
            itemTime3 = itemView.findViewById(R.id.item_coupon_time3);
        }
    }
}
