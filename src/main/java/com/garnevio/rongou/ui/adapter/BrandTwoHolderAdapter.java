/*
 * Renders brand recommendation rows. Each BrandRecoBean.ResultDTO shows a brand picture on the
 * left and up to two of its products on the right. The first product is always drawn, so every
 * entry's product list needs at least one item. The second slot is shown only when the list holds
 * more than one product. Tapping the brand picture opens BrandSecondActivity under "brandId", and
 * tapping a product image opens CommodityDetailActivity under "baseId". setContext must be called
 * before rows are created, and setList replaces the list and redraws every row.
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
import com.garnevio.rongou.bean.BrandRecoBean;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class BrandTwoHolderAdapter extends RecyclerView.Adapter<BrandTwoHolderAdapter.ViewHolder> {

    private Context context;
    /**
     * Empty until setList. setList keeps the caller's list reference itself.
     */
    private List<BrandRecoBean.ResultDTO> mList = new ArrayList<>();

    public void setList(List<BrandRecoBean.ResultDTO> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_brand_two_holder_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        BrandRecoBean.ResultDTO data = mList.get(position);

        Glide.with(context).load(data.getPic()).into(holder.itemLeftImage);

        // centerCrop fills the image view and trims any overflow, so product images of different
        // shapes show at the same size.
        Glide
                .with(context)
                .load(data.getList().get(0).getProductImg())
                .centerCrop()
                .into(holder.itemImage1);


        holder.itemText1.setText(data.getList().get(0).getProductName());

        holder.itemPrice1.setText("\uffe5" + data.getList().get(0).getPrice());

        // Both branches are needed because rows are recycled. A row reused from an entry with two
        // products would otherwise keep showing that old second product.
        if (data.getList().size() > 1) {

            holder.itemView2.setVisibility(View.VISIBLE);

            Glide
                    .with(context)
                    .load(data.getList().get(1).getProductImg())
                    .centerCrop()
                    .into(holder.itemImage2);

            holder.itemText2.setText(data.getList().get(1).getProductName());

            holder.itemPrice2.setText("\uffe5" + data.getList().get(1).getPrice());

        } else {
            // INVISIBLE keeps the slot's space, so the first product stays in the same place
            // whether or not a second one exists.
            holder.itemView2.setVisibility(View.INVISIBLE);
        }

        // Opens the brand's own page, using the brand id from the entry rather than a product id.
        holder.itemLeftImage.setOnClickListener(v -> {

            Intent intent = new Intent(context, BrandSecondActivity.class);
            intent.putExtra("brandId", data.getBrandId());
            context.startActivity(intent);

        });

        // Reads the first product again when tapped, taking the id from the list held by this
        // entry.
        holder.itemImage1.setOnClickListener(v -> {
            Intent intent = new Intent(context, CommodityDetailActivity.class);
            intent.putExtra("baseId", data.getList().get(0).getId());
            context.startActivity(intent);
        });

        // This listener is attached even when the entry has only one product. It reads product
        // index 1 at tap time, so it relies on the list still holding two products.
        holder.itemImage2.setOnClickListener(v -> {
            Intent intent = new Intent(context, CommodityDetailActivity.class);
            intent.putExtra("baseId", data.getList().get(1).getId());
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemLeftImage, itemImage1, itemImage2;

        TextView itemText1, itemText2, itemPrice1, itemPrice2;

        /**
         * The container for the whole second-product slot, shown or hidden as a unit in
         * onBindViewHolder.
         */
        LinearLayout itemView2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLeftImage = itemView.findViewById(R.id.item_five_brand_image);

            itemImage1 = itemView.findViewById(R.id.item_brand_view_1_image);
            itemImage2 = itemView.findViewById(R.id.item_brand_view_2_image);

            itemText1 = itemView.findViewById(R.id.item_brand_view_1_title);
            itemText2 = itemView.findViewById(R.id.item_brand_view_2_title);

            itemPrice1 = itemView.findViewById(R.id.item_brand_price_1_text);
            itemPrice2 = itemView.findViewById(R.id.item_brand_price_2_text);

            itemView2 = itemView.findViewById(R.id.item_2_view);
        }
    }
}
