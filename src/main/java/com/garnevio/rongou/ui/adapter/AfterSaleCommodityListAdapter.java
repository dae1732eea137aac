/*
 * Lists the products of an order so the user can pick one for an after-sale request. Each row
 * shows the image, name, quantity, price and a spec line built by parsing the product's JSON spec
 * text with fastjson. Tapping a row reports its position through selectCommodity. setContext and
 * setCommodity must be called before rows are bound and tapped. setList replaces the data and
 * refreshes every row.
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

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.OrderDetailBean;
import com.garnevio.rongou.bean.SelectSizeBean;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleCommodityListAdapter extends RecyclerView.Adapter<AfterSaleCommodityListAdapter.ViewHolder> {

    private Context context;
    /**
     * Empty until setList, so nothing is drawn. setList keeps the caller's list reference itself.
     */
    private List<OrderDetailBean.ResultDTO.ProductListDTO> mList = new ArrayList<>();

    private selectCommodity commodity;

    public void setCommodity(selectCommodity commodity) {
        this.commodity = commodity;
    }

    public void setList(List<OrderDetailBean.ResultDTO.ProductListDTO> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.after_sale_commodity_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        OrderDetailBean.ResultDTO.ProductListDTO data = mList.get(position);

        Glide.with(context).load(data.getSkuImg()).into(holder.itemImage);

        holder.itemTitle.setText(data.getSkuName());

        // The quantity is shown as "x" followed by the number, for example "x2" for two units.
        holder.itemNumber.setText("x" + data.getSkuNum());

        // The price is concatenated as it stands after the escaped prefix character, with no
        // number formatting.
        holder.itemBackPrice.setText("\uffe5" + data.getPrice());

        // specParam is a JSON array text that fastjson parses into SelectSizeBean entries; a product
        // without specs shows none. Each entry needs at least one item, because only item 0 is read.
        List<SelectSizeBean> selectBean = JSON.parseArray(data.getSpecParam(), SelectSizeBean.class);

        // Starts empty, so a product whose spec text parses to null or to no entries shows a blank
        // spec line.
        String spec = "";

        // Each entry adds a space before its first item. For example, two specs "Red" and "L" give
        // " Red L", with a leading space.
        for (int i = 0; selectBean != null && i < selectBean.size(); i++) {
            String s = selectBean.get(i).getItem().get(0);
            spec = spec + " " + s;
        }

        holder.itemGuiGe.setText(spec);

        holder.itemBtn.setOnClickListener(v -> {
            // Only the index from this bind is reported, so the owner must look it up in the same
            // list it passed to setList.
            commodity.onClick(position);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView itemImage;
        TextView itemTitle, itemGuiGe, itemStatus, itemNumber, itemBackPrice;
        LinearLayout itemBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemBtn = itemView.findViewById(R.id.item_btn);

            itemImage = itemView.findViewById(R.id.item_income_detail_image);
            itemTitle = itemView.findViewById(R.id.item_income_detail_title);
            itemGuiGe = itemView.findViewById(R.id.item_income_detail_guige);
            itemStatus = itemView.findViewById(R.id.item_income_detail_kuCun);
            itemNumber = itemView.findViewById(R.id.item_income_detail_num);
            itemBackPrice = itemView.findViewById(R.id.back_price_income_detail);
        }
    }


    /**
     * Implemented by the hosting screen, which receives the index of the tapped product.
     */
    public interface selectCommodity {

        void onClick(int position);
    }
}
