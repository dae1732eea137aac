/*
 * Shows coupon records like the other coupon adapters but makes each row tappable, with the coupon
 * type choosing where the tap leads. Type 0 opens MainActivity, type 1 opens
 * CommodityDetailActivity for the coupon's product, and type 3 opens ClassifyItemListActivity for
 * the coupon's group. Type 2 and any other value do nothing. setContext must be called before rows
 * are inflated, because inflation and every started activity use that context.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.CouponListBean;
import com.garnevio.rongou.ui.activity.ClassifyItemListActivity;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;
import com.garnevio.rongou.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {
    /**
     * Empty until setList, which keeps the caller's list and redraws all rows.
     */
    private List<CouponListBean.ResultDTO.RecordsDTO> list = new ArrayList<>();
    private Context mContext;


    public void setList(List<CouponListBean.ResultDTO.RecordsDTO> list1) {
        list = list1;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public CouponListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_1_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponListAdapter.ViewHolder holder, int position) {
        CouponListBean.ResultDTO.RecordsDTO dto = list.get(position);

        // Amounts are cast to int, so 20.5 shows as 20 and a minimum of 100.0 as 满100元使用.
        holder.itemPrice.setText("" + (int) dto.getCouponPrice());
        holder.itemMinPrice.setText("满" + (int) dto.getUseMinPrice() + "元使用");
        holder.itemTitle.setText(dto.getCouponTitle());
        holder.itemTime.setText(dto.getStartTime() + "-" + dto.getEndTime());

        // The listener captures this bind's record, so a recycled row navigates for the record it
        // now shows.
        holder.itemBtn.setOnClickListener(v -> {
            switch (dto.getType()) {
                case 0:
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent(mContext, CommodityDetailActivity.class);
                    // The product id is passed under baseId, the key the other adapters also use
                    // to start CommodityDetailActivity.
                    intent1.putExtra("baseId", dto.getProductId());
                    mContext.startActivity(intent1);
                    break;
                case 2:
                    break;
                case 3:
                    // The activity gets a fixed title and the coupon's group id under skip.
                    Intent intent2 = new Intent(mContext, ClassifyItemListActivity.class);
                    intent2.putExtra("title", "商品");
                    intent2.putExtra("skip", dto.getGroupId());
                    mContext.startActivity(intent2);
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemBtn;
        TextView itemPrice, itemMinPrice, itemTitle, itemTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBtn = itemView.findViewById(R.id.item_coupon_btn);
            itemPrice = itemView.findViewById(R.id.item_couponPrice);
            itemMinPrice = itemView.findViewById(R.id.item_useMinPrice);
            itemTitle = itemView.findViewById(R.id.item_couponTitle);
            itemTime = itemView.findViewById(R.id.item_coupon_time);
        }
    }
}
