package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.GroupListBean;
import com.garnevio.rongou.ui.activity.ClassifyItemListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Child group tiles of ClassifyItemFragment's grid. A tile opens the group's product list.
 * The fragment passes no data, so the grid stays empty.
 */
public class ClassifyItemAdapter extends RecyclerView.Adapter<ClassifyItemAdapter.ViewHolder> {
    private Context context;
    private List<GroupListBean.ResultDTO.ChildlistDTO> mList = new ArrayList<>();

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_classify_group_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupListBean.ResultDTO.ChildlistDTO dto = mList.get(position);
        Glide.with(context).load(dto.getGroupImg()).into(holder.itemImage);
        holder.itemTitle.setText(dto.getGroupName());
        holder.itemBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, ClassifyItemListActivity.class);
            intent.putExtra("title", dto.getGroupName());
            intent.putExtra("skip", dto.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemBtn;
        ImageView itemImage;
        TextView itemTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            itemBtn = itemView.findViewById(R.id.item_classify_btn);
            itemImage = itemView.findViewById(R.id.classify_item_image);
            itemTitle = itemView.findViewById(R.id.classify_item_text);
        }
    }
}
