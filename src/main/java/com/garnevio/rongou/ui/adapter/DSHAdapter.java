/*
 * Binds order records to rows with shop details, totals, discount and a nested product list. It
 * routes the three row buttons to the SelectShouHuo listener instead of handling them itself. Two
 * buttons report only the row position, leaving the listener to look up the record; the third
 * reports the order id and refund status. The caller must call setContext before layout and
 * setSelectShouHuo before any tap.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class DSHAdapter extends RecyclerView.Adapter<DSHAdapter.ViewHolder> {
    /**
     * Empty by default, so the list shows zero rows before setList.
     */
    private List<OrderListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    private Context context;

    public DSHAdapter() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Takes the caller's list and redraws all rows; getItemCount needs it to be non-null.
     */
    public void setList(List<OrderListBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DSHAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Uses the stored context, so setContext must come first.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dsh_adapter, viewGroup, false);
        return new DSHAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DSHAdapter.ViewHolder viewHolder, final int i) {

        final OrderListBean.ResultDTO.RecordsDTO dto = mList.get(i);
        Glide.with(context).load(dto.getCompanyPic()).into(viewHolder.dshImage);
        viewHolder.dshName.setText(dto.getCompanyName());
        // For a total of 2 and postage of 0 the rows read "共2件" and "(含运费：￥0)".
        viewHolder.dshNum.setText("共" + dto.getTotalNum() + "件");
        viewHolder.dshYunFei.setText("(含运费：￥" + dto.getTotalPostage() + ")");
        viewHolder.dshPrice.setText("" + dto.getPayPrice());

        // Recreated on each bind, so a recycled holder drops the previous order's product rows.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        viewHolder.dshItemRv.setLayoutManager(linearLayoutManager);
        final OrderListItemAdapter orderListItemAdapter = new OrderListItemAdapter();
        viewHolder.dshItemRv.setAdapter(orderListItemAdapter);
        orderListItemAdapter.setContext(context);
        orderListItemAdapter.setmList(dto.getProductList(), dto.getOrderId());



        // Only the position is passed here, so the listener must resolve it against the same list
        // given to setList.
        viewHolder.dshWuLiu.setOnClickListener((view) -> {
            selectShouHuo.wuLiu(i);
        });

        viewHolder.dshShouHuo.setOnClickListener((view) -> {
            selectShouHuo.shouHuo(i);
        });

        // Unlike the two buttons above, this one passes record data captured at bind time, so the
        // listener needs no list lookup.
        viewHolder.dshShouHou.setOnClickListener((view) -> {
            selectShouHuo.shouHou(dto.getOrderId(), dto.getRefundStatus());
        });

        viewHolder.dshCouponPrice.setText("优惠￥" + dto.getCouponPrice());


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView dshImage;
        TextView dshName;
        TextView dshNum;
        TextView dshYunFei;
        TextView dshPrice;
        TextView dshWuLiu;
        TextView dshShouHuo;
        RecyclerView dshItemRv;
        TextView dshShouHou;
        TextView dshCouponPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dshImage = itemView.findViewById(R.id.dsh_company_image);
            dshName = itemView.findViewById(R.id.dsh_company_name);
            dshNum = itemView.findViewById(R.id.dsh_shangPin_num);
            dshYunFei = itemView.findViewById(R.id.dsh_item_YunFei);
            dshPrice = itemView.findViewById(R.id.dsh_item_list_price);
            dshWuLiu = itemView.findViewById(R.id.dsh_to_wuLiu);
            dshShouHuo = itemView.findViewById(R.id.dsh_to_shouHuo);
            dshItemRv = itemView.findViewById(R.id.dsh_item_order_list_Rv);
            dshShouHou = itemView.findViewById(R.id.dsh_to_shouHou);
            dshCouponPrice = itemView.findViewById(R.id.dsh_coupon_price);
        }
    }

    /**
     * Must be set before rows are tapped, since each click lambda calls it without a check.
     */
    private SelectShouHuo selectShouHuo;


    /**
     * Callback contract: wuLiu and shouHuo receive the adapter position bound to the row, and
     * shouHou receives the order id and refund status.
     */
    public interface SelectShouHuo {
        void wuLiu(int i);

        void shouHuo(int i);

        void shouHou(String orderId, int status);
    }

    public void setSelectShouHuo(SelectShouHuo selectShouHuo) {
        this.selectShouHuo = selectShouHuo;
    }
}
