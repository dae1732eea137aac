/*
 * Shows the fan list, one row per spread record, with the member's phone number and the time.
 * setContext must be called before rows are inflated. setList replaces the whole list and redraws
 * it. There are no click actions.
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
import com.garnevio.rongou.bean.FxSpreadListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝列表适配器
 */
public class FxUserListAdapter extends RecyclerView.Adapter<FxUserListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Empty until setList, so the list shows no rows until data arrives.
     */
    private List<FxSpreadListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();

    /**
     * Keeps the caller's list and rebinds all rows through notifyDataSetChanged.
     */
    public void setList(List<FxSpreadListBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_fx_user, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binds the phone into item_fx_mobile and the time into item_fx_time.
        FxSpreadListBean.ResultDTO.RecordsDTO recordsDTO = mList.get(position);
        holder.userMobile.setText(recordsDTO.getPhone());
        holder.userDate.setText(recordsDTO.getTime());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the two text views once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView userMobile;
        TextView userDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            userMobile = itemView.findViewById(R.id.item_fx_mobile);
            userDate = itemView.findViewById(R.id.item_fx_time);
        }
    }
}
