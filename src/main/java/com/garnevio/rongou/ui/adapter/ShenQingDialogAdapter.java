/*
 * Shows a list of titled options, each with a selected or unselected icon; the selected one is the
 * row at lastPosition. Taps are passed out by position through onClickItem. The adapter does not
 * change lastPosition itself, so the caller decides the selection and sets it back.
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
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.ShenQingBean;

import java.util.ArrayList;
import java.util.List;

public class ShenQingDialogAdapter extends RecyclerView.Adapter<ShenQingDialogAdapter.ViewHolder> {

    private List<ShenQingBean> mList = new ArrayList<>();
    private Context context;
    private onClickItem clickItem;
    /**
     * Defaults to 0, so the first row shows as selected until setLastPosition gives another value.
     * -1, or any value past the end, marks no row.
     */
    private int lastPosition;


    /**
     * Does not notify the RecyclerView, so rows already on screen keep their icons until they are
     * rebound, for example by setList or a notifyDataSetChanged call.
     */
    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setList(List<ShenQingBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shen_qing_dialog_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.itemTitle.setText(mList.get(position).getTitle());

        // The row at lastPosition shows as selected.
        holder.itemSelect.setImageResource(position == lastPosition ? R.drawable.select_true_icon : R.drawable.select_false_icon);


        // The listener must be set before a row is tapped. It receives the position captured when
        // the row was bound.
        holder.itemBtn.setOnClickListener(view -> {
            clickItem.onClick(position);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemBtn;
        TextView itemTitle;
        ImageView itemSelect;

        public ViewHolder(View itemView) {
            super(itemView);

            itemBtn = itemView.findViewById(R.id.item_view_btn);
            itemTitle = itemView.findViewById(R.id.item_text_title);
            itemSelect = itemView.findViewById(R.id.item_select_image);

        }
    }

    public void setClickItem(onClickItem clickItem) {
        this.clickItem = clickItem;
    }

    public interface onClickItem {

        void onClick(int position);

    }

}
