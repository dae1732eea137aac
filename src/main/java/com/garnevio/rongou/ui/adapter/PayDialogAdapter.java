/*
 * Lists payment lines for a pay dialog, one per company, showing its name, its item count in
 * parentheses and the payable amount after a yuan sign. setContext must be called before rows are
 * inflated. setList swaps in the caller's list by reference and redraws every row. The rows only
 * display data; none handle clicks.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.DialogPayListBean;

import java.util.ArrayList;
import java.util.List;

public class PayDialogAdapter extends RecyclerView.Adapter<PayDialogAdapter.ViewHolder> {

    /**
     * Starts empty, so the dialog shows no rows until setList is called.
     */
    private List<DialogPayListBean.ResultDTO> mList = new ArrayList<>();
    private Context mContext;

    public void setList(List<DialogPayListBean.ResultDTO> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context mContext){
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pay_list_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DialogPayListBean.ResultDTO data = mList.get(position);
        holder.shopName.setText(data.getCompanyName());
        // For a count of 3 the text reads (共3件), meaning 3 items in total.
        holder.shopNumber.setText("(共"+data.getNumber()+"件)");
        holder.shopPrice.setText("￥"+data.getPayPrice());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView shopName,shopNumber,shopPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            shopName = itemView.findViewById(R.id.shop_name);
            shopNumber = itemView.findViewById(R.id.shop_number);
            shopPrice = itemView.findViewById(R.id.shop_price);
        }
    }
}
