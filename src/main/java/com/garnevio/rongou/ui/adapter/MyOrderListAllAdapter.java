/*
 * Renders the user's orders as cards, each showing the shop image and name, a status label, a
 * nested product list, the item count, the paid price, the postage and the coupon discount. The
 * numeric order status decides which action bars are visible. Every button press is forwarded to
 * the SelectAllOrder listener with the row position, the order id or both, so the adapter never
 * changes its own data. Call setContext before layout and setAllOrder before any button can be
 * pressed. setData replaces the orders and redraws every card.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAllAdapter extends RecyclerView.Adapter<MyOrderListAllAdapter.ViewHolder> {
    /**
     * Empty until setData; the list must stay non-null, because getItemCount reads its size
     * directly.
     */
    private List<OrderListBean.ResultDTO.RecordsDTO> mData = new ArrayList<>();
    /**
     * Receives all six button actions. It is called without a null check, so setAllOrder must run
     * before any button is pressed.
     */
    private SelectAllOrder allOrder;
    private Context context;

    public void setData(List<OrderListBean.ResultDTO.RecordsDTO> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_order_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderListBean.ResultDTO.RecordsDTO order = mData.get(position);
//        订单状态 10-待付款 20-待发货 30-待收货 40-已关闭 41-已取消 42-已完成
        Glide.with(context).load(order.getCompanyPic()).into(holder.itemImage);
        holder.itemName.setText(order.getCompanyName());
        // Each case sets all four toggled views (wuLiuView, delView, payView and viewShowType)
        // because holders are reused, and a bar left visible for one order would otherwise carry
        // over to the next. A code outside the six cases leaves the label and bars as they were.
        switch (order.getOrderStatus()) {
            case 10: {
                holder.itemStatus.setText("待付款");
                holder.wuLiuView.setVisibility(View.GONE);
                holder.delView.setVisibility(View.GONE);
                holder.payView.setVisibility(View.VISIBLE);
                // viewShowType can appear only for status 10, and only when getAlertType is
                // exactly 1. Any other value hides it.
                if (order.getAlertType() == 1) {
                    holder.viewShowType.setVisibility(View.VISIBLE);
                } else {
                    holder.viewShowType.setVisibility(View.GONE);
                }
                break;
            }
            case 20: {
                holder.itemStatus.setText("待发货");
                holder.wuLiuView.setVisibility(View.GONE);
                holder.delView.setVisibility(View.GONE);
                holder.payView.setVisibility(View.GONE);
                holder.viewShowType.setVisibility(View.GONE);
                break;
            }
            // Status 30 is the only case that shows the logistics bar.
            case 30: {
                holder.itemStatus.setText("待收货");
                holder.wuLiuView.setVisibility(View.VISIBLE);
                holder.delView.setVisibility(View.GONE);
                holder.payView.setVisibility(View.GONE);
                holder.viewShowType.setVisibility(View.GONE);
                break;
            }
            // Status 40 and status 41 differ only in label. Both reveal the delete bar and hide
            // the rest.
            case 40: {
                holder.itemStatus.setText("已关闭");
                holder.wuLiuView.setVisibility(View.GONE);
                holder.delView.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.GONE);
                holder.viewShowType.setVisibility(View.GONE);
                break;
            }
            case 41: {
                holder.itemStatus.setText("已取消");
                holder.wuLiuView.setVisibility(View.GONE);
                holder.delView.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.GONE);
                holder.viewShowType.setVisibility(View.GONE);
                break;
            }
            // Status 42 hides all three toggled bars and the alert view.
            case 42: {
                holder.itemStatus.setText("已完成");
                holder.wuLiuView.setVisibility(View.GONE);
                holder.delView.setVisibility(View.GONE);
                holder.payView.setVisibility(View.GONE);
                holder.viewShowType.setVisibility(View.GONE);
                break;
            }
        }
        // A new layout manager and a new OrderListItemAdapter are built on every bind, so the
        // nested list always belongs to the order currently bound, even when the holder is
        // recycled.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        holder.shangPinRv.setLayoutManager(manager);
        OrderListItemAdapter adapter = new OrderListItemAdapter();
        holder.shangPinRv.setAdapter(adapter);
        // The nested adapter receives its context first, then the order's products together with
        // the order id.
        adapter.setContext(context);
        adapter.setmList(order.getProductList(), order.getOrderId());
        // A total of 3 yields 共3件.
        holder.shangPinNum.setText("共" + order.getTotalNum() + "件");
        holder.itemPrice.setText(order.getPayPrice() + "");
        // With postage 10 the text is (含运费：￥10), and a coupon price of 5 gives 优惠￥5 on the next
        // line.
        holder.yunFei.setText("(含运费：￥" + order.getTotalPostage() + ")");
        holder.allCouponPrice.setText("优惠￥" + order.getCouponPrice());


        // The logistics action receives only the row position, not the order id.
        holder.wuLiuText.setOnClickListener((v) -> {
            allOrder.toWuLiu(position);
        });

        holder.shouHuoText.setOnClickListener((v) -> {
            allOrder.toShouHuo(order.getOrderId());
        });

        // Pay and cancel both send the position and the order id.
        holder.payText.setOnClickListener((v) -> {
            allOrder.toZhiFu(position, order.getOrderId());
        });

        holder.quXiaoText.setOnClickListener((v) -> {
            allOrder.toQuXiao(position, order.getOrderId());
        });

        // The delete listener is attached to the whole delete bar, delView.
        holder.delView.setOnClickListener((v) -> {
            allOrder.toShanChu(order.getOrderId());
        });

        // The after-sale action passes the refund status along with the order id.
        holder.shouHouText.setOnClickListener((v) -> {
            allOrder.toShouHou(order.getOrderId(), order.getRefundStatus());
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        TextView itemName;
        TextView itemStatus;

        TextView shangPinNum;
        TextView yunFei;
        TextView itemPrice;
        RecyclerView shangPinRv;

        LinearLayout wuLiuView;
        LinearLayout payView;
        LinearLayout delView;

        TextView wuLiuText;
        TextView shouHuoText;
        TextView payText;
        TextView quXiaoText;
        TextView delText;
        TextView shouHouText;
        TextView allCouponPrice;
        LinearLayout viewShowType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemImage = itemView.findViewById(R.id.company_image);
            itemName = itemView.findViewById(R.id.company_name);
            itemStatus = itemView.findViewById(R.id.pay_status);
            shangPinNum = itemView.findViewById(R.id.shangPin_num);
            yunFei = itemView.findViewById(R.id.item_YunFei);
            itemPrice = itemView.findViewById(R.id.item_list_price);
            shangPinRv = itemView.findViewById(R.id.item_order_list_Rv);
            wuLiuView = itemView.findViewById(R.id.wuLiu_status_view);
            payView = itemView.findViewById(R.id.pay_status_view);
            delView = itemView.findViewById(R.id.delete_status_view);
            wuLiuText = itemView.findViewById(R.id.to_wuLiu);
            shouHuoText = itemView.findViewById(R.id.to_shouHuo);
            payText = itemView.findViewById(R.id.pay_price_item);
            quXiaoText = itemView.findViewById(R.id.quXiao_item);
            delText = itemView.findViewById(R.id.del_order_item);
            shouHouText = itemView.findViewById(R.id.to_shouHou);
            allCouponPrice = itemView.findViewById(R.id.all_coupon_price);
            viewShowType = itemView.findViewById(R.id.view_show_type);
        }
    }

    public void setAllOrder(SelectAllOrder allOrder) {
        this.allOrder = allOrder;
    }

    /**
     * The adapter calls each method straight from a click listener. Positions are the row index at
     * bind time.
     */
    public interface SelectAllOrder {
        void toWuLiu(int position);

        void toShouHuo(String orderId);

        void toZhiFu(int position, String orderId);

        void toQuXiao(int position, String orderId);

        void toShanChu(String orderId);

        void toShouHou(String orderId, int refundStatus);
    }
}
