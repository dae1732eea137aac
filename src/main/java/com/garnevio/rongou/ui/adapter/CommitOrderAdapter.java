/*
 * Renders the order lines of one group on the order confirmation page: SKU image, name, quantity,
 * price and a spec summary parsed from JSON. CommitOrderTemplateAdapter creates one of these for
 * each bound group row, sets the context and then the data. setData redraws all rows, and the
 * context must be present before rows are inflated.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.CommitOrderBean;
import com.garnevio.rongou.bean.SelectSizeBean;

import java.util.ArrayList;
import java.util.List;

public class CommitOrderAdapter extends RecyclerView.Adapter<CommitOrderAdapter.ViewHolder> {
    /**
     * Empty until setData, so a freshly created adapter shows no rows.
     */
    private List<CommitOrderBean.ResultDTO.ProductsDTO.ListDTO> mData = new ArrayList<>();
    private Context context;

    public void setData(List<CommitOrderBean.ResultDTO.ProductsDTO.ListDTO> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public CommitOrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_commit_order_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommitOrderAdapter.ViewHolder holder, int position) {
        CommitOrderBean.ResultDTO.ProductsDTO.ListDTO dto = mData.get(position);

        Glide.with(context).load(dto.getSkuImg()).into(holder.imageView);
        holder.itemOrderName.setText(dto.getSkuName());
        // Quantity is shown with an x prefix, so a count of 3 reads x3.
        holder.itemNum.setText("x" + dto.getSkuNum());
        // The price gets a ￥ prefix, with the amount as string concatenation renders it; for
        // example, a value of 25.5 gives ￥25.5.
        holder.itemPrice.setText("￥" + dto.getPriceMoney());
        // specParam is a JSON array of SelectSizeBean. Only the first item of each entry is shown,
        // each prefixed by two spaces, so two specs give "  A  B". Each entry needs at least one
        // item or get(0) throws. No specs or an empty array leave the text blank.
        List<SelectSizeBean> list = JSON.parseArray(dto.getSpecParam(), SelectSizeBean.class);
        String str = "";
        for (int i = 0; list != null && i < list.size(); i++) {
            str = str + "  " + list.get(i).getItem().get(0);
        }
        holder.itemOrderGuiGe.setText(str);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated and reused when the holder is
     * rebound to other positions.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView itemOrderName, itemOrderGuiGe, itemNum, itemPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image_order);
            itemOrderName = itemView.findViewById(R.id.item_name_order);
            itemOrderGuiGe = itemView.findViewById(R.id.item_order_guige);
            itemNum = itemView.findViewById(R.id.item_num);
            itemPrice = itemView.findViewById(R.id.item_price);

        }
    }
}
