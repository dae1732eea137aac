/*
 * Lists size labels as tappable text chips and highlights at most one of them: the row whose
 * position equals idStatus. A tap does not move the highlight itself. It reports the label and its
 * position through SelectOneInterface, and the caller sets the highlight with setIdStatus, which
 * redraws all rows.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSizeAdapter extends RecyclerView.Adapter<SelectSizeAdapter.ViewHolder> {

    private List<String> mList = new ArrayList<>();
    private Context context;
    /**
     * -1 matches no position, so no chip is highlighted until setIdStatus is called.
     */
    private int idStatus = -1;


    public void setmList(List<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_size, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.title.setText(mList.get(position));

        // The listener must be set before a chip is tapped. It is called first with the label,
        // then with the position captured when the row was bound.
        holder.title.setOnClickListener(view -> {

            oneInterface.onClick(mList.get(position));
            oneInterface.mPosition(position);
        });

        // Both branches set the color and background, so a recycled chip drops an earlier
        // highlight.
        if (idStatus == position){
            holder.title.setTextColor(Color.parseColor("#875DE8"));
            holder.title.setBackgroundResource(R.drawable.shape_size_item_bg_true);
        }else {
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setBackgroundResource(R.drawable.shape_size_item_bg);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.item_title);

        }
    }

    public interface SelectOneInterface{
        void onClick(String size);
        void mPosition(int position);
    }

    private SelectOneInterface oneInterface;

    public void setOneInterface(SelectOneInterface oneInterface){
        this.oneInterface = oneInterface;
    }

}
