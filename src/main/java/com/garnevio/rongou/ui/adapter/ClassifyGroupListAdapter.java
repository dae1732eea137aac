/*
 * Shows the subcategories of one category as tiles with an image and a name. Tapping a tile opens
 * the item list screen, passing the subcategory name under "title" and its id under "skip".
 */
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

public class ClassifyGroupListAdapter extends RecyclerView.Adapter<ClassifyGroupListAdapter.ViewHolder> {
    private Context context;
    private List<GroupListBean.ResultDTO.ChildlistDTO> childListDTOList = new ArrayList<>();

    /**
     * Replaces the tiles and rebinds; a null list is allowed and shows no tiles.
     */
    public void setChildListDTOList(List<GroupListBean.ResultDTO.ChildlistDTO> childListDTOS) {
        this.childListDTOList = childListDTOS;
        notifyDataSetChanged();
    }

    /**
     * Needed before the first tile is created, since inflation, Glide and the click handler all
     * use it.
     */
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
        GroupListBean.ResultDTO.ChildlistDTO childlistDTO = childListDTOList.get(position);
        Glide.with(context)
                .load(childlistDTO.getGroupImg())
                .into(holder.itemImage);
        holder.itemTitle.setText(childlistDTO.getGroupName());

        // The whole tile is the click target, and it carries both the display title and the id for
        // the next screen.
        holder.itemBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, ClassifyItemListActivity.class);
            intent.putExtra("title", childlistDTO.getGroupName());
            intent.putExtra("skip", childlistDTO.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // Covers setChildListDTOList(null), which would otherwise make size() throw.
        if (childListDTOList == null) {
            return 0;
        }
        return childListDTOList.size();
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
