/*
 * Lists user messages with title, content, creation time and a status image shown only for state
 * 0. It works like SystemMessageAdapter, except that a tap passes the message id with its skipId
 * instead of html. A long press passes the id to onClickDel. The Context from setContext inflates
 * rows, and setmList replaces the list and redraws every row.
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
import com.garnevio.rongou.bean.UserMessageBean;

import java.util.ArrayList;
import java.util.List;

public class UserMessageAdapter extends RecyclerView.Adapter<UserMessageAdapter.ViewHolder> {

    /**
     * Starts empty, so the count is 0 until setmList is called. The caller's list is kept itself
     * rather than copied, so changes made to it later show only after a redraw.
     */
    private List<UserMessageBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    private Context context;

    public void setmList(List<UserMessageBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_message_adapter,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        UserMessageBean.ResultDTO.RecordsDTO recordsDTO = mList.get(position);

        holder.userTitle.setText(recordsDTO.getTitle());

        holder.userContent.setText(recordsDTO.getContent());

        holder.userTime.setText(recordsDTO.getCreateTime());

        // State 0 (unread) shows the status image, as in SystemMessageAdapter. GONE removes its
        // space.
        if (recordsDTO.getState() == 0){
            holder.userStatusImage.setVisibility(View.VISIBLE);
        }else {
            holder.userStatusImage.setVisibility(View.GONE);
        }

        // The listeners capture the record bound to this row and are replaced on each bind, so a
        // recycled row reports its current record. interFace must be set before any row is tapped
        // or pressed.
        holder.userBtn.setOnClickListener(view -> {

            interFace.onClickDetail(recordsDTO.getId(),recordsDTO.getSkipId());
        });

        holder.userBtn.setOnLongClickListener(view -> {
            interFace.onClickDel(recordsDTO.getId());
            // Consumed, so the tap does not fire as well.
            return true;
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView userImage;
        TextView userTitle;
        TextView userContent;
        TextView userTime;
        ImageView userStatusImage;
        LinearLayout userBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            userImage = itemView.findViewById(R.id.user_item_image);
            userTitle = itemView.findViewById(R.id.user_item_title);
            userContent = itemView.findViewById(R.id.user_item_content);
            userTime = itemView.findViewById(R.id.user_item_time);
            userStatusImage = itemView.findViewById(R.id.user_item_status);
            userBtn = itemView.findViewById(R.id.item_view_btn_user);

        }
    }

    /**
     * onClickDetail gets the id and skipId from a tap, and onClickDel gets the id from a long
     * press. Nothing here deletes or edits rows, so any change to the list has to come back
     * through setmList.
     */
    public interface userDelMessageInterFace{

        void onClickDel(String id);

        void onClickDetail(String id, String skipId);

    }

    private userDelMessageInterFace interFace;

    public void setUserDelMessageInterFace(userDelMessageInterFace interFace){
        this.interFace = interFace;
    }

}
