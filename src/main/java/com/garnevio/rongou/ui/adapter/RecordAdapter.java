/*
 * Shows browsing history as a list of dated groups, each row holding a date title above a
 * three-column grid of the products seen in that group. setContext must be called before rows are
 * created, and setList swaps in the group list. Each bind builds a fresh RecordListAdapter for
 * that group's products.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.FootPrintListBean;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private Context mContext;

    private List<FootPrintListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();

    /**
     * Refers only to the inner adapter made by the latest bind; each row's grid keeps its own
     * instance.
     */
    private RecordListAdapter listAdapter;

    /**
     * data must not be null, since getItemCount calls size on it.
     */
    public void setList(List<FootPrintListBean.ResultDTO.RecordsDTO> data) {
        mList = data;
        notifyDataSetChanged();
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_record_adapter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FootPrintListBean.ResultDTO.RecordsDTO dto = mList.get(position);
        holder.dateTitle.setText(dto.getTime());
        // A new inner adapter and GridLayoutManager are made on every bind, so a recycled row
        // never keeps the previous group's adapter; 3 is the column count.
        listAdapter = new RecordListAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        holder.itemRv.setLayoutManager(layoutManager);
        holder.itemRv.setAdapter(listAdapter);
        // Context is set before the list so the inner adapter has it when it inflates and loads
        // images.
        listAdapter.setContext(mContext);
        listAdapter.setList(dto.getList());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateTitle;
        RecyclerView itemRv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTitle = itemView.findViewById(R.id.item_date_time);
            itemRv = itemView.findViewById(R.id.item_recycler);
        }
    }
}
