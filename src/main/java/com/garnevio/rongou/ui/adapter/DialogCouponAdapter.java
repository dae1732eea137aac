/*
 * Shows coupons as rows whose look and tap behaviour depend on each record's status string. Status
 * "0" gives #FFFFFF text and a "领取" label, and a tap reports the coupon to SelectCoupon. Status
 * "1" gives #503098 text and an "已领取" label, with no tap. setStatus lets the caller force a new
 * status onto one position, which the next bind writes into that record. setContext must be called
 * before layout, and setSelectCoupon before an unclaimed row is tapped.
 */
package com.garnevio.rongou.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.CommodityCouponListBean;

import java.util.ArrayList;
import java.util.List;

public class DialogCouponAdapter extends RecyclerView.Adapter<DialogCouponAdapter.ViewHolder> {
    private List<CommodityCouponListBean.ResultDTO> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Pending status override: while it is empty no row is changed, and mPos names the row it
     * applies to.
     */
    private String mStatus = "";
    private int mPos;

    public DialogCouponAdapter() {

    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setList(List<CommodityCouponListBean.ResultDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Records an override for row pos and redraws all rows, so the next bind of that row applies
     * it; for example, setStatus("1", 2) makes row 2 bind as claimed.
     */
    public void setStatus(String status, int pos) {
        this.mStatus = status;
        this.mPos = pos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_adapter,
                parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CommodityCouponListBean.ResultDTO dto = mList.get(position);
        // The (int) cast drops any fraction, so a price of 9.9 shows as "9"; a minimum of 100
        // makes the next line read "满100元使用".
        holder.itemPrice.setText("" + (int) (dto.getCouponPrice()));
        holder.itemUserMiniPrice.setText("满" + (int) (dto.getUseMinPrice()) + "元使用");
        holder.itemCouponTitle.setText(dto.getCouponTitle());
        holder.itemTime.setText(dto.getStartTime() + " - " + dto.getEndTime());

        // The override is written into the record itself, so it persists after mStatus changes
        // again and is visible to anyone holding this list. For example, setStatus("1", 2) sets
        // record 2's status to "1" at its next bind, while other rows keep their own status even
        // though mStatus is still set.
        if (!mStatus.equals("") && mPos == position) {
            dto.setStatus(mStatus);
        }

        // A status other than "0" or "1" matches no case, leaving the holder with the look and
        // listener from its last bind.
        switch (dto.getStatus()) {
            case "0":
                holder.itemLeftView.setBackgroundResource(R.drawable.item_coupon_left_bg);
                holder.itemRightView.setImageResource(R.drawable.item_coupon_right_bg);
                holder.itemStatus.setText("领取");
                holder.itemPriceIcon.setTextColor(Color.parseColor("#FFFFFF"));
                holder.itemPrice.setTextColor(Color.parseColor("#FFFFFF"));
                holder.itemUserMiniPrice.setTextColor(Color.parseColor("#FFFFFF"));
                holder.itemCouponTitle.setTextColor(Color.parseColor("#FFFFFF"));
                holder.itemTime.setTextColor(Color.parseColor("#FFFFFF"));


                // Reports the coupon id first, then the bound position, which matches the pos
                // argument setStatus takes to mark this row.
                holder.itemBtn.setOnClickListener((view) -> {
                    selectCoupon.onClick(dto.getCouponId());
                    selectCoupon.mPosition(position);
                });


                break;
            case "1":
                holder.itemLeftView.setBackgroundResource(R.drawable.item_coupon2_left_bg);
                holder.itemRightView.setImageResource(R.drawable.item_coupon2_right_bg);
                holder.itemStatus.setText("已领取");
                holder.itemPriceIcon.setTextColor(Color.parseColor("#503098"));
                holder.itemPrice.setTextColor(Color.parseColor("#503098"));
                holder.itemUserMiniPrice.setTextColor(Color.parseColor("#503098"));
                holder.itemCouponTitle.setTextColor(Color.parseColor("#503098"));
                holder.itemTime.setTextColor(Color.parseColor("#503098"));
                // A claimed row takes no taps, also when its holder was last bound to an unclaimed one.
                holder.itemBtn.setOnClickListener(null);

                break;

        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLeftView;
        TextView itemPriceIcon;
        TextView itemPrice;
        TextView itemUserMiniPrice;
        TextView itemCouponTitle;
        TextView itemTime;
        TextView itemStatus;
        ImageView itemRightView;
        LinearLayout itemBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBtn = itemView.findViewById(R.id.item_dialog_coupon_btn);
            itemLeftView = itemView.findViewById(R.id.item_dialog_bg_left);
            itemPriceIcon = itemView.findViewById(R.id.item_dialog_icon);
            itemPrice = itemView.findViewById(R.id.item_dialog_couponPrice);
            itemUserMiniPrice = itemView.findViewById(R.id.item_dialog_useMinPrice);
            itemCouponTitle = itemView.findViewById(R.id.item_dialog_couponTitle);
            itemTime = itemView.findViewById(R.id.item_dialog_coupon_time);
            itemStatus = itemView.findViewById(R.id.item_dialog_status);
            itemRightView = itemView.findViewById(R.id.item_dialog_bg_right);
        }
    }

    /**
     * Must be set before an unclaimed row is tapped, since the listener calls it without a check.
     */
    private SelectCoupon selectCoupon;

    public interface SelectCoupon {
        void onClick(String couponId);

        void mPosition(int pos);
    }

    public void setSelectCoupon(SelectCoupon selectCoupon) {
        this.selectCoupon = selectCoupon;
    }
}
