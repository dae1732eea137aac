/*
 * Shows the pictures picked for an after-sale request as thumbnails, followed by an "add" tile,
 * with at most nine pictures. getItemViewType gives a thumbnail for each position inside
 * selectList and the add tile for the single position past its end. getItemCount includes that
 * extra position only while fewer than nine are selected. The adapter holds no picking or removal
 * logic: taps on the add tile and on a thumbnail go to the delPic callback. setPic and setContext
 * must therefore be called before rows are bound.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleAddPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM_ADD_FILE = 0;
    private static final int ITEM_FILE_NAME = 1;

    private Context context;

    private delPic pic;

    public void setPic(delPic pic) {
        this.pic = pic;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private List<LocalMedia> selectList;

    /**
     * Starts with an empty list, so the first layout shows only the add tile.
     */
    public AfterSaleAddPicAdapter(){
        selectList = new ArrayList<>();
    }

    /**
     * Stores the caller's list reference, so changes the owner makes to that list show up after
     * any notify call.
     */
    public void setSelectList(List<LocalMedia> data) {
        selectList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case ITEM_ADD_FILE:
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_after_sale_add_icon, parent, false);
                return new AddFileHolder(view);


            case ITEM_FILE_NAME:
                View view2 = LayoutInflater.from(context)
                        .inflate(R.layout.item_after_sale_add_pic_adapter, parent, false);
                return new FileNameHolder(view2);

            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_ADD_FILE:
                AddFileHolder addFileHolder = (AddFileHolder) holder;
                addFileHolder.addFileTv.setOnClickListener(v -> pic.onClickAdd());
                break;


            case ITEM_FILE_NAME:

                // Loads the picture's compressed file path, so each LocalMedia here is expected to
                // carry one.
                Glide.with(context)
                        .load(selectList.get(position).getCompressPath())
                        .into(((FileNameHolder) holder).deleteFileTv);

                ((FileNameHolder) holder).deleteFileTv.setOnClickListener(v -> {
                    // The callback gets the position from this bind. The full refresh afterwards
                    // rebinds all rows, so any change the callback made to the shared list is
                    // shown and each listener captures a fresh position.
                    pic.onClick(position);
                    notifyDataSetChanged();
                });

                break;

            default:
        }
    }

    @Override
    public int getItemCount() {

        // Up to 9 pictures; one extra "add" slot while below the limit
        if (selectList.size() < 9) {
            // For example, 3 pictures give 4 rows. Positions 0 to 2 are thumbnails, and position 3
            // is the add tile.
            return selectList.size() + 1;
        }else{
            // With 9 pictures every position is below the list size, so getItemViewType never
            // yields the add tile.
            return 9;
        }

    }


    @Override
    public int getItemViewType(int position) {
        if (position < selectList.size()) {
            return ITEM_FILE_NAME;
        } else {
            return ITEM_ADD_FILE;
        }

    }

    /**
     * Implemented by the hosting screen. onClickAdd fires when the add tile is tapped, and onClick
     * receives the position of a tapped thumbnail.
     */
    public interface delPic {

        void onClickAdd();

        void onClick(int position);
    }


    private static class AddFileHolder extends RecyclerView.ViewHolder {

        private ImageView addFileTv;

        public AddFileHolder(@NonNull View itemView) {
            super(itemView);

            addFileTv = itemView.findViewById(R.id.item_add_pic_btn);
        }
    }

    private static class FileNameHolder extends RecyclerView.ViewHolder {

        private ImageView deleteFileTv;

        public FileNameHolder(@NonNull View itemView) {
            super(itemView);

            deleteFileTv = itemView.findViewById(R.id.delete_pic);
        }
    }

}
