/*
 * Row holder for the recommendation section that only keeps the inflated view and binds no data of
 * its own.
 */
package com.garnevio.rongou.ui.commodityholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CommodityRecommendViewHolder extends RecyclerView.ViewHolder {
    public CommodityRecommendViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
