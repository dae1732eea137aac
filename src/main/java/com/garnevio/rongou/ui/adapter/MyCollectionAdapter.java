/*
 * Shows the user's collected (favourited) products, each with a product image, a country image, a
 * name and a yen price. It leaves both actions to the owner through the SelectSuccessful callback:
 * a long press reports the row position for deletion, and a tap reports the product id for opening
 * details. setContext must be called before layout, and setSelectSuccessful before any row can be
 * pressed. setList replaces the data and redraws all rows.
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

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.CollectionListBean;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.ViewHolder> {
    private List<CollectionListBean.ResultDTO.RecordsDTO> mList = new ArrayList<>();
    /**
     * Receives both press events. Both listeners call it without a null check, so it has to be set
     * before a row can be pressed.
     */
    private SelectSuccessful selectSuccessful;
    private Context context;

    public void setList(List<CollectionListBean.ResultDTO.RecordsDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_collection_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CollectionListBean.ResultDTO.RecordsDTO content = mList.get(position);

        Glide.with(context).load(content.getProductImg()).into(holder.itemCollectImage);
        // getRegistration is loaded as an image into the country view, so it is expected to be an
        // image address.
        Glide.with(context).load(content.getRegistration()).into(holder.itemCollectCountry);

        holder.itemCollectName.setText(content.getProductName());
        // A price of 12.5 produces ￥12.5; the trailing empty string changes nothing.
        holder.itemCollectPrice.setText("￥" + content.getPrice() + "");

        // position is the index at this bind. Returning true consumes the long press, so the click
        // listener below does not also fire.
        holder.itemBtn.setOnLongClickListener((v) -> {
            selectSuccessful.delOnClick(position);
            return true;
        });

        // A plain tap does not start an activity itself. It hands the product id to the owner,
        // which decides the navigation.
        holder.itemBtn.setOnClickListener((v) -> {
            selectSuccessful.toDetail(content.getId());
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setSelectSuccessful(SelectSuccessful selectSuccessful) {
        this.selectSuccessful = selectSuccessful;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemCollectImage;
        ImageView itemCollectCountry;
        TextView itemCollectName;
        TextView itemCollectPrice;
        LinearLayout itemBtn;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemCollectImage = itemView.findViewById(R.id.item_collect_image);
            itemCollectCountry = itemView.findViewById(R.id.item_collect_country);
            itemCollectName = itemView.findViewById(R.id.item_collect_name);
            itemCollectPrice = itemView.findViewById(R.id.item_collect_price);
            itemBtn = itemView.findViewById(R.id.item_collect_btn);
        }
    }


    /**
     * The owner implements both methods. The adapter does not remove rows or navigate on its own;
     * it only reports which row or product was pressed.
     */
    public interface SelectSuccessful {
        void delOnClick(int position);

        void toDetail(String productSpuId);
    }
}
