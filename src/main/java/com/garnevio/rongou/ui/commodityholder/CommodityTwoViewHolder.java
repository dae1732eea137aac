/*
 * Holds its item view and does nothing else: mTwo has an empty body, so binding through it changes
 * nothing.
 */
package com.garnevio.rongou.ui.commodityholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CommodityTwoViewHolder extends RecyclerView.ViewHolder {


    public CommodityTwoViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void mTwo(){

    }

}
