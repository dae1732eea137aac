/*
 * Shows the commission income records, one row each, with the phone number, the time, a signed
 * amount and the record's note. A tap on a row opens FxIncomeDetailActivity for that record. The
 * id and the amount are passed as intent extras. setContext must come before rows are created, and
 * setData replaces the list and redraws it.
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
import com.garnevio.rongou.bean.FxIncomeBean;
import com.garnevio.rongou.ui.activity.FxIncomeDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FxIncomeListAdapter extends RecyclerView.Adapter<FxIncomeListAdapter.ViewHolder> {

    private List<FxIncomeBean.ResultDTO.RecordsDTO> mData = new ArrayList<>();
    /**
     * Used both to inflate rows and to start the detail activity, so it must be set before the
     * list is shown.
     */
    private Context mContext;

    /**
     * Keeps the caller's list itself and redraws every row through notifyDataSetChanged.
     */
    public void setData(List<FxIncomeBean.ResultDTO.RecordsDTO> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_fx_income, parent, false);

        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull FxIncomeListAdapter.ViewHolder holder, int position) {

        FxIncomeBean.ResultDTO.RecordsDTO recordsDTO = mData.get(position);
        holder.incomeMobile.setText(recordsDTO.getPhone());
        holder.incomeTime.setText(recordsDTO.getTime());

        // Only the state "0" counts as income and gets a plus sign. Every other state is shown as
        // a deduction. For example, an amount of 8 reads "+￥8" in state "0" and "-￥8" otherwise.
        if (recordsDTO.getState().equals("0")) {
            holder.incomePrice.setText("+￥" + recordsDTO.getAmount());
        } else {
            holder.incomePrice.setText("-￥" + recordsDTO.getAmount());
        }
        holder.incomeStatus.setText(recordsDTO.getNote());
        // Sets a new listener on each bind, so a recycled row always opens the record it now
        // shows.
        holder.itemBtn.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, FxIncomeDetailActivity.class);
            // The detail screen reads the extras "fxId" and "mPrice". Renaming either key here
            // would need the same change there.
            intent.putExtra("fxId", recordsDTO.getId());
            intent.putExtra("mPrice", recordsDTO.getAmount());
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row's four text views and its clickable container.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView incomeMobile;
        TextView incomeTime;
        TextView incomePrice;
        TextView incomeStatus;
        LinearLayout itemBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBtn = itemView.findViewById(R.id.item_view_btn);
            incomeMobile = itemView.findViewById(R.id.item_income_mobile);
            incomeTime = itemView.findViewById(R.id.item_income_time);
            incomePrice = itemView.findViewById(R.id.item_income_price);
            incomeStatus = itemView.findViewById(R.id.item_income_status);
        }
    }
}
