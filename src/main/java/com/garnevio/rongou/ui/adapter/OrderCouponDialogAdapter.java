/*
 * Shows an order's coupons in one of two modes chosen by isShowList: 0 lists usable coupons with
 * checkboxes and a highlight color, and any other value lists unusable coupons greyed out with the
 * box hidden. optionList holds the selected coupon ids. setList and setMutexData replace it with a
 * copy, and every bind in mode 0 marks in checkStatus each usable coupon whose id appears in it.
 * Taps update checkStatus and report the position, the id list and a 0 or 1 flag through
 * selectCouponItem, which must be set with setCouponItem before any tap. setContext must come
 * before rows are inflated.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.CouponMutexBean;
import com.garnevio.rongou.bean.OrderCouponListBean;

import java.util.ArrayList;
import java.util.List;

public class OrderCouponDialogAdapter extends RecyclerView.Adapter<OrderCouponDialogAdapter.ViewHolder> {

    private List<OrderCouponListBean.ResultDTO.UseListDTO> mList = new ArrayList<>();
    private List<OrderCouponListBean.ResultDTO.UnUseListDTO> mUnList = new ArrayList<>();
    private Context mContext;
    /**
     * 0 makes both getItemCount and binding use mList; any other value makes both use mUnList, so
     * the two lists never mix in one pass.
     */
    private int isShowList = 0;
    /**
     * Parallel to mList by index: entry i says whether coupon i shows as checked. Only setList
     * resizes it, so it matches mList's length only when the list came in through setList.
     */
    private List<Boolean> checkStatus = new ArrayList<>();
    private List<String> optionList = new ArrayList<>();
    private CouponMutexBean.ResultDTO mutexBeanList = new CouponMutexBean.ResultDTO();
    public void setContext(Context mContext){
        this.mContext = mContext;
    }

    /**
     * Switches the mode and list while leaving mList, optionList and checkStatus as they are.
     */
    public void setUnList(List<OrderCouponListBean.ResultDTO.UnUseListDTO> mUnList,int isShow){
        this.mUnList = mUnList;
        this.isShowList = isShow;
        notifyDataSetChanged();
    }

    /**
     * option is the set of ids already selected; a null option makes the copy below throw.
     */
    public void setList(List<OrderCouponListBean.ResultDTO.UseListDTO> mList,int isShow,List<String> option){
        this.mList = mList;
        this.isShowList = isShow;
        // A copy, so unchecking a box here leaves the caller's list alone.
        this.optionList = new ArrayList<>(option);
        // One false for each coupon so checkStatus.get(position) works while binding.
        checkStatus.clear();
        for (int j = 0; j < mList.size(); j++) {
            checkStatus.add(false);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_coupon_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (isShowList == 0){
            OrderCouponListBean.ResultDTO.UseListDTO data = mList.get(position);
            holder.itemBtn.setBackgroundResource(R.drawable.shape_coupon_purple_item_bg);
            holder.mCheck.setVisibility(View.VISIBLE);
            holder.priceIcon.setTextColor(Color.parseColor("#503098"));
            holder.priceNum.setTextColor(Color.parseColor("#503098"));
            holder.explainCoupon.setTextColor(Color.parseColor("#503098"));
            holder.couponTime.setTextColor(Color.parseColor("#503098"));
            holder.couponTitle.setTextColor(Color.parseColor("#503098"));
            // Reapplies optionList on every bind. Each coupon whose id matches a selected id
            // becomes true, and the else branch only writes false over false, so other entries
            // keep their value. Example: with coupon ids [A, B, C] and optionList [C], entry 2
            // becomes true and entries 0 and 1 stay as they were. A null coupon id throws here.
            for (int i=0;i<optionList.size();i++){
                String id = optionList.get(i);
                for (int j=0;j<mList.size();j++){
                    if (mList.get(j).getCouponId().equals(id)){
                        checkStatus.set(j,true);
                    }else {
                        if (!checkStatus.get(j)){
                            checkStatus.set(j,false);
                        }
                    }
                }
            }
            // A click listener is used rather than a checked-change listener, so restoring a
            // recycled row's state with setChecked below never fires it.
            holder.mCheck.setOnClickListener(v -> {
                // The click has already toggled the box, so this reads the new state.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked){
                    Log.d("dsabncnxq", "true: -------"+isChecked);
                    // Sets this entry true and every other entry false. optionList is passed on as
                    // it stands; the callback gets pos to tell which coupon was checked.
                    for (int i=0;i<checkStatus.size();i++){
                        if (position == i){
                            checkStatus.set(i,true);
                        }else {
                            checkStatus.set(i,false);
                        }
                    }
                    // Flag 0 means the box at pos was just checked.
                    couponItem.onClick(position,optionList,0);
                }else {
                    // Unchecking clears this entry and removes this coupon's id from the adapter's
                    // copy of optionList, then reports that shortened list with flag 1.
                    checkStatus.set(position,false);
                    Log.d("dsabncnxq", "false: -------"+isChecked);
                    optionList.remove(mList.get(position).getCouponId());
                    Log.d("dsabncnxq", "false: --optionList-----"+optionList.size());
                    couponItem.onClick(position,optionList,1);
                }
            });
            // Read after the listener is set, so setChecked restores this row's state without
            // firing a click. checkStatus must hold at least position + 1 entries, which setList
            // ensures.
            boolean isChecked = checkStatus.get(position);
            holder.mCheck.setChecked(isChecked);

            // The cast drops the fraction, so a coupon price of 10.9 shows as 10.
            holder.priceNum.setText((int) data.getCouponPrice()+"");
            // For a minimum spend of 99.5 the text reads 满99元使用, meaning the coupon applies once
            // at least 99 yuan is spent.
            holder.explainCoupon.setText("满" + (int) data.getUseMinPrice() + "元使用");
            holder.couponTitle.setText(data.getCouponTitle());
            holder.couponTime.setText(data.getStartTime()+" - "+data.getEndTime());
        }else {
            OrderCouponListBean.ResultDTO.UnUseListDTO data = mUnList.get(position);
            // Each branch sets the background, the box visibility and all five text colors, so a
            // holder recycled from the other mode is fully repainted.
            holder.itemBtn.setBackgroundResource(R.drawable.shape_coupon_item_bg);
            // INVISIBLE rather than GONE, so the box keeps its space and both modes share one row
            // layout.
            holder.mCheck.setVisibility(View.INVISIBLE);
            holder.priceIcon.setTextColor(Color.parseColor("#666666"));
            holder.priceNum.setTextColor(Color.parseColor("#666666"));
            holder.explainCoupon.setTextColor(Color.parseColor("#666666"));
            holder.couponTime.setTextColor(Color.parseColor("#666666"));
            holder.couponTitle.setTextColor(Color.parseColor("#666666"));
            holder.priceNum.setText((int) data.getCouponPrice()+"");
            holder.explainCoupon.setText("满" + (int) data.getUseMinPrice() + "元使用");
            holder.couponTitle.setText(data.getCouponTitle());
            holder.couponTime.setText(data.getStartTime()+" - "+data.getEndTime());
        }

    }

    @Override
    public int getItemCount() {
        // The count must follow the same mode switch as binding, or mList.get and mUnList.get
        // could run past the end of the list in use.
        if (isShowList == 0){
            return mList.size();
        }else {
            return mUnList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        //元素
        LinearLayout itemBtn;
        TextView priceIcon;
        TextView priceNum;
        TextView explainCoupon;
        TextView couponTitle;
        TextView couponTime;
        ImageView itemLine;
        CheckBox mCheck;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBtn = itemView.findViewById(R.id.item_dialog_coupon_btn);
            priceIcon = itemView.findViewById(R.id.item_dialog_icon);
            priceNum = itemView.findViewById(R.id.item_dialog_couponPrice);
            explainCoupon = itemView.findViewById(R.id.item_dialog_useMinPrice);
            couponTitle = itemView.findViewById(R.id.item_dialog_couponTitle);
            couponTime = itemView.findViewById(R.id.item_dialog_coupon_time);
            itemLine = itemView.findViewById(R.id.item_line_image);
            mCheck = itemView.findViewById(R.id.item_dialog_status);
        }
    }

    /**
     * Called directly from the click handler, so it must be set before the first tap.
     */
    private selectCouponItem couponItem;
    public void setCouponItem(selectCouponItem couponItem){
        this.couponItem = couponItem;
    }

    public interface selectCouponItem{
        /**
         * isCheck is 0 after a box is checked and 1 after one is unchecked. optionList is the
         * adapter's own list, not a copy.
         */
        void onClick(int pos,List<String> optionList,int isCheck);
    }

    //设置互斥数据
    public void setMutexData(CouponMutexBean.ResultDTO data){
        // Replaces the selected ids with a copy of the given selection; a null selection throws.
        // checkStatus is not cleared, so entries already true stay true after the next bind.
        optionList = new ArrayList<>(data.getSelectCouponIds());
        notifyDataSetChanged();
    }
}
