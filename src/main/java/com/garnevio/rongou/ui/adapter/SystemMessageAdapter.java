/*
 * Lists system messages with title, content, creation time and a status image that shows only for
 * state 0. Taps and long presses on a row go to SystemDelInterface: a tap sends the message id and
 * its html through onClickDetail, and a long press sends the id alone through onClickDel. The
 * Context set by setContext inflates rows. The list from setList replaces the current one and
 * redraws every row.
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
import com.garnevio.rongou.bean.SystemMessageBean;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setList is called. setList keeps the caller's
     * list, not a copy, so later changes to it show only after a redraw.
     */
    private List<SystemMessageBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setList(List<SystemMessageBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_system_message_adapter,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        SystemMessageBean.ResultDTO.RecordsDTO recordsDTO = mList.get(position);

        holder.sysTitle.setText(recordsDTO.getTitle());

        holder.sysContent.setText(recordsDTO.getContent());

        // The creation time is set as is, with no formatting in the adapter.
        holder.sysTime.setText(recordsDTO.getCreateTime());

        // State 0 shows the status image. Any other value hides it with GONE, which removes its
        // space.
        if (recordsDTO.getState() == 0){
            holder.sysStatusImage.setVisibility(View.VISIBLE);
        }else {
            holder.sysStatusImage.setVisibility(View.GONE);
        }

        // Both listeners use the record captured at bind time and expect systemDelInterface to
        // have been set. Each bind replaces the listeners, so a recycled row reports its current
        // record rather than an earlier one.
        holder.sysBtn.setOnClickListener(view -> {

            systemDelInterface.onClickDetail(recordsDTO.getId(),recordsDTO.getHtml());
        });

        holder.sysBtn.setOnLongClickListener(view -> {

            systemDelInterface.onClickDel(recordsDTO.getId());

            // Consumed, so the tap does not fire as well.
            return true;
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView sysImage;
        TextView sysTitle;
        TextView sysContent;
        TextView sysTime;
        ImageView sysStatusImage;
        LinearLayout sysBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            sysImage = itemView.findViewById(R.id.sys_item_image);
            sysTitle = itemView.findViewById(R.id.sys_item_title);
            sysContent = itemView.findViewById(R.id.sys_item_content);
            sysTime = itemView.findViewById(R.id.sys_item_time);
            sysStatusImage = itemView.findViewById(R.id.sys_item_status);
            sysBtn = itemView.findViewById(R.id.item_view_btn_sys);

        }
    }

    public interface SystemDelInterface{

        void onClickDel(String id);

        void onClickDetail(String id, String html);

    }

    /**
     * Null until setSystemDelInterface is called. Nothing in the adapter removes or changes rows
     * after a callback, so any change has to come back through setList.
     */
    private SystemDelInterface systemDelInterface;

    public void setSystemDelInterface(SystemDelInterface systemDelInterface) {
        this.systemDelInterface = systemDelInterface;
    }
}
