/*
 * Binds one brand's shop block in a product detail list: its logo, name and on-sale count, a
 * horizontal strip of the brand's items, and a tap target that opens the brand page. The
 * constructor looks up the five child views once. bindShops fills them from a BrandDetailsDTO each
 * time the holder is bound.
 */
package com.garnevio.rongou.ui.commodityholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.ProductDetailBean;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;
import com.garnevio.rongou.ui.adapter.ItemShopsListAdapter;

public class CommodityShopsViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout goShops;
    private TextView shopsTitle;
    private TextView shopsNum;
    private ImageView shopsImage;
    private RecyclerView shopsRv;

    private ItemShopsListAdapter shopsListAdapter;

    public CommodityShopsViewHolder(@NonNull View itemView) {
        super(itemView);
        goShops = itemView.findViewById(R.id.item_go_shops);
        shopsTitle = itemView.findViewById(R.id.item_shops_title);
        shopsNum = itemView.findViewById(R.id.item_shops_num);
        shopsImage = itemView.findViewById(R.id.item_shops_image);
        shopsRv = itemView.findViewById(R.id.item_shops_rv);
    }

    /**
     * Each call builds a new horizontal layout manager and a new ItemShopsListAdapter for shopsRv,
     * so rebinding replaces the inner adapter rather than reusing it. The click listener captures
     * this call's context and data, so a rebind swaps it for one that opens the newly bound brand.
     */
    public void bindShops(Context context, ProductDetailBean.ResultDTO.BrandDetailsDTO data) {

        Glide.with(context).load(data.getLogoImg()).into(shopsImage);
        shopsTitle.setText(data.getBrandName());
        // The count is joined to a fixed suffix, so a sale number of 12 shows as "12件商品在售".
        shopsNum.setText(data.getSaleNumber() + "件商品在售");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        shopsRv.setLayoutManager(linearLayoutManager);
        shopsListAdapter = new ItemShopsListAdapter();
        shopsRv.setAdapter(shopsListAdapter);
        shopsListAdapter.setContext(context);
        shopsListAdapter.setList(data.getList());

        goShops.setOnClickListener(view -> {
            Intent intent = new Intent(context, BrandSecondActivity.class);
            // The brand id travels to BrandSecondActivity under the extra key "brandId".
            intent.putExtra("brandId",data.getBrandId());
            context.startActivity(intent);
        });

    }

}
