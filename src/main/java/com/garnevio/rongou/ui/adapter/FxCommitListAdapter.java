/*
 * Shows the withdrawal records as a list, one row per record, with the amount, the time and a
 * status label. The owner calls setContext before the list lays out any rows, because row
 * inflation and the reason dialog both use that context. Each call to setmList replaces the whole
 * list and redraws every row. The record's state string picks the label text and colour. For the
 * rejected, invalid and failed states, tapping the label opens a dialog that shows the record's
 * note.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.FxCommitListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现管理列表
 */
public class FxCommitListAdapter extends RecyclerView.Adapter<FxCommitListAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setmList is called. After setmList it holds
     * the caller's list itself, not a copy.
     */
    private List<FxCommitListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    /**
     * Must be set before the first row is inflated. showDialog also builds its dialog on this
     * context.
     */
    private Context context;

    /**
     * Swaps in the new list and calls notifyDataSetChanged. The RecyclerView then rebinds every
     * visible row instead of animating single changes.
     */
    public void setmList(List<FxCommitListBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_fx_detailed_adapter, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The amount is shown after a yuan sign, so an amount of 25.5 reads "￥25.5".
        FxCommitListBean.ResultDTO.RecordsDTO recordsDTO = mList.get(position);
        holder.commitNum.setText("￥" + recordsDTO.getAmount());
        holder.commitTime.setText(recordsDTO.getTime());
        String state = recordsDTO.getState();
        // 复用的条目可能带着上一条记录的点击事件
        holder.commitStatus.setOnClickListener(null);
        // Only six state strings set the label. "-1", "20" and "12" use red #E8605D and get a tap
        // listener that shows the note. "0", "10" and "11" use purple #875DE8 and get no listener.
        switch (state) {
            case "-1":
                holder.commitStatus.setText("提现无效 | 查看原因");
                holder.commitStatus.setTextColor(Color.parseColor("#E8605D"));
                // The lambda captures this row's record, so a tap shows the note of the record
                // that was bound last.
                holder.commitStatus.setOnClickListener(v -> {
                    showDialog(recordsDTO.getNote());
                });
                break;
            case "20":
                holder.commitStatus.setText("提现驳回 | 查看原因");
                holder.commitStatus.setTextColor(Color.parseColor("#E8605D"));
                holder.commitStatus.setOnClickListener(v -> {
                    showDialog(recordsDTO.getNote());
                });
                break;
            // The pending, issuing and success states have nothing to explain, so no listener is
            // attached. The listener cleared above stays cleared.
            case "0":
                holder.commitStatus.setText("提现审核");
                holder.commitStatus.setTextColor(Color.parseColor("#875DE8"));
                break;
            case "10":
                holder.commitStatus.setText("提现发放");
                holder.commitStatus.setTextColor(Color.parseColor("#875DE8"));
                break;
            case "11":
                holder.commitStatus.setText("提现成功");
                holder.commitStatus.setTextColor(Color.parseColor("#875DE8"));
                break;
            case "12":
                holder.commitStatus.setText("提现失败 | 查看原因");
                holder.commitStatus.setTextColor(Color.parseColor("#E8605D"));
                holder.commitStatus.setOnClickListener(v -> {
                    showDialog(recordsDTO.getNote());
                });
                break;
        }
    }

    /**
     * Builds a new dialog on each tap. The title is "提示", the message is the record's note, and
     * the single "确定" button closes it.
     */
    private void showDialog(String note) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(note)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    @Override
    public int getItemCount() {
        // Counts only the records. This adapter has no header or footer rows.
        return mList.size();
    }

    /**
     * Holds the three text views of item_fx_detailed_adapter, found once when the row is created
     * and reused on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView commitNum;
        TextView commitTime;
        TextView commitStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            commitNum = itemView.findViewById(R.id.item_commit_num);
            commitTime = itemView.findViewById(R.id.item_commit_time);
            commitStatus = itemView.findViewById(R.id.item_commit_status);
        }
    }
}
