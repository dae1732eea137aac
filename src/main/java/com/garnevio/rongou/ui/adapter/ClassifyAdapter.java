/*
 * Shows the top-level category names as a vertical list, styling one row as selected. A tap on a
 * name only reports its position to the SelectSuccessful listener; the host is expected to call
 * setIndexSelect and refresh the adapter, and then onBindViewHolder restyles the rows from
 * indexSelect.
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
import com.garnevio.rongou.bean.GroupListBean;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ViewHolder> {
    private Context mContext;
    private List<GroupListBean.ResultDTO> mData = new ArrayList<>();
    /**
     * The first row is highlighted until setIndexSelect is called.
     */
    private int indexSelect = 0;
    /**
     * Must be set before any row is tapped, since the click handler calls it without a null check.
     */
    private SelectSuccessful selectSuccessful;

    /**
     * A null list is accepted; getItemCount then reports zero rows.
     */
    public void setData(List<GroupListBean.ResultDTO> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_classify_adapter_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupListBean.ResultDTO mData1 = mData.get(position);
        holder.itemGroupTitle.setText(mData1.getGroupName());
        // A click only reports the position. The highlight moves only after the listener calls
        // setIndexSelect and the adapter is refreshed.
        holder.itemGroupTitle.setOnClickListener(v -> selectSuccessful.onClick(position));

        // Both branches set background, text colour and size, so a recycled view never keeps the
        // style of its previous position; the selected row is white with violet 16sp text, the
        // others grey with 14sp text.
        if (indexSelect==position){
            holder.itemGroupTitle.setBackgroundColor(mContext.getResources().getColor(R.color.white,null));
            holder.itemGroupTitle.setTextColor(mContext.getResources().getColor(R.color.colorViolet,null));
            holder.itemGroupTitle.setTextSize(16);
        }else {
            holder.itemGroupTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreyBg,null));
            holder.itemGroupTitle.setTextColor(mContext.getResources().getColor(R.color.colorGrey,null));
            holder.itemGroupTitle.setTextSize(14);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against setData(null), which would otherwise make size() throw.
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemGroupTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemGroupTitle = itemView.findViewById(R.id.item_group_title);
        }
    }

    /**
     * Only records the position; nothing is redrawn until the caller notifies the adapter.
     */
    public void setIndexSelect(int position){
        indexSelect=position;
    }

    public void setSelectSuccessful(SelectSuccessful selectSuccessful) {
        this.selectSuccessful = selectSuccessful;
    }

    public interface SelectSuccessful{
        void onClick(int position);
    }
}
