/*
 * Shows product properties as name and value text pairs, one row per entry of the list given to
 * setList. Each bind copies the two values into the row with no formatting, and setContext must be
 * called before rows are inflated.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.ProductDetailBean;

import java.util.ArrayList;
import java.util.List;

public class CommoditySpecsAdapter extends RecyclerView.Adapter<CommoditySpecsAdapter.ViewHolder> {
    /**
     * Empty until setList, which stores the caller's list and redraws all rows; passing null makes
     * getItemCount throw.
     */
    private List<ProductDetailBean.ResultDTO.PropertyVosDTO> mList = new ArrayList<>();
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public CommoditySpecsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_commodity_specs_adapter, parent, false);
        return new ViewHolder(view);
    }

    public void setList(List<ProductDetailBean.ResultDTO.PropertyVosDTO> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CommoditySpecsAdapter.ViewHolder holder, int position) {
        ProductDetailBean.ResultDTO.PropertyVosDTO dto = mList.get(position);

        holder.proName.setText(dto.getPropertyName());
        holder.proValue.setText(dto.getValue());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the two text views, found once when the row layout is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView proName, proValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            proName = itemView.findViewById(R.id.item_pro_name);
            proValue = itemView.findViewById(R.id.item_pro_value);
        }
    }
}
