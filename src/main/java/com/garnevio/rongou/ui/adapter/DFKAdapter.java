/*
 * Binds order records to rows with shop details, totals, discount and a nested product list. It
 * adds cancel and pay buttons, plus a notice block shown only for one alert type. The cancel and
 * pay taps do not act here: they report the row position and order id to the SelectSuccessful
 * listener, which the caller installs through setSelectSuccessful. setContext must run before
 * layout, since inflation and Glide use the stored context.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class DFKAdapter extends RecyclerView.Adapter<DFKAdapter.ViewHolder> {

    /**
     * Starts empty, so the list shows nothing until setList hands in the caller's list object.
     */
    private List<OrderListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    private Context context;

    /**
     * Replaces the backing list and redraws all rows; the list must not be null, since
     * getItemCount reads its size.
     */
    public void setList(List<OrderListBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();

    }

    public DFKAdapter() {
    }

    public void setContext(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the stored context rather than the parent's, so setContext must have been
        // called first.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dfk_adapter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        final OrderListBean.ResultDTO.RecordsDTO dto = mList.get(i);
        Glide.with(context).load(dto.getCompanyPic()).into(viewHolder.dfkImage);
        viewHolder.dfkName.setText(dto.getCompanyName());
        viewHolder.dfkNum.setText("共" + dto.getTotalNum() + "件");

        viewHolder.dfkYunFei.setText("(含运费：￥" + dto.getTotalPostage() + ")");
        viewHolder.dfkPrice.setText("" + dto.getPayPrice());


        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        viewHolder.dfkItemRv.setLayoutManager(linearLayoutManager);
        final OrderListItemAdapter orderListItemAdapter = new OrderListItemAdapter();
        viewHolder.dfkItemRv.setAdapter(orderListItemAdapter);
        orderListItemAdapter.setContext(context);
        orderListItemAdapter.setmList(dto.getProductList(), dto.getOrderId());


        // Both callbacks receive the position as it was at bind time along with the order id; the
        // listener decides what cancelling or paying does.
        viewHolder.dfkQuXiao.setOnClickListener((view) -> {
            selectSuccessful.onClickCancel(i, dto.getOrderId());
        });

        viewHolder.dfkPay.setOnClickListener((view -> {
            selectSuccessful.onClickPay(i, dto.getOrderId());
        }));

        viewHolder.dfkCouponPrice.setText("优惠￥" + dto.getCouponPrice());

        // Both branches are needed because a recycled holder may still show the block from an
        // earlier record. A type other than 1, such as 0 or 2, hides it with GONE, which also
        // frees its layout space.
        if (dto.getAlertType() == 1) {
            viewHolder.viewShowType.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewShowType.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView dfkImage;
        TextView dfkName;
        TextView dfkNum;
        TextView dfkYunFei;
        TextView dfkPrice;
        TextView dfkQuXiao;
        TextView dfkPay;
        RecyclerView dfkItemRv;
        RelativeLayout itemBtn;
        TextView dfkCouponPrice;
        LinearLayout viewShowType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dfkImage = itemView.findViewById(R.id.dfk_company_image);
            dfkName = itemView.findViewById(R.id.dfk_company_name);
            dfkNum = itemView.findViewById(R.id.dfk_shangPin_num);
            dfkYunFei = itemView.findViewById(R.id.dfk_item_YunFei);
            dfkPrice = itemView.findViewById(R.id.dfk_item_list_price);
            dfkQuXiao = itemView.findViewById(R.id.dfk_quXiao_item);
            dfkPay = itemView.findViewById(R.id.dfk_pay_price_item);
            dfkItemRv = itemView.findViewById(R.id.dfk_item_order_list_Rv);
            itemBtn = itemView.findViewById(R.id.item_btn);
            dfkCouponPrice = itemView.findViewById(R.id.dfk_coupon_price);
            viewShowType = itemView.findViewById(R.id.view_show_type);
        }
    }

    /**
     * Receiver of the cancel and pay taps; it must be set before a row is tapped, as the click
     * lambdas call it directly.
     */
    private SelectSuccessful selectSuccessful;

    /**
     * Callback contract for the row buttons: i is the adapter position bound to the row and
     * orderId is the record's id.
     */
    public interface SelectSuccessful {
        void onClickCancel(int i, String orderId);

        void onClickPay(int i, String orderId);


    }

    public void setSelectSuccessful(SelectSuccessful selectSuccessful) {
        this.selectSuccessful = selectSuccessful;
    }


}
