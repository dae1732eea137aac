/*
 * Fills a three-item bestseller row from the first three list entries. For each entry it loads the
 * product image with Glide, shows the price after the ￥ sign, and makes the image open that
 * product's detail screen. The constructor looks up the views once; bindHolderHotSale does the
 * rest on each bind. A null list leaves every view and listener as an earlier bind left it.
 */
package com.garnevio.rongou.ui.templateholder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.List;

public class HotSaleViewHolder extends RecyclerView.ViewHolder{

    //布局
    private RelativeLayout layout1,layout2,layout3;
    //图像和文字
    private ImageView image1,image2,image3;
    private TextView price1,price2,price3;
    public HotSaleViewHolder(@NonNull View itemView) {
        super(itemView);

        layout1 = itemView.findViewById(R.id.item_one);
        image1 = itemView.findViewById(R.id.item_1_image);
        price1 = itemView.findViewById(R.id.price_1_text);
        layout2 = itemView.findViewById(R.id.item_two);
        image2 = itemView.findViewById(R.id.item_2_image);
        price2 = itemView.findViewById(R.id.price_2_text);
        layout3 = itemView.findViewById(R.id.item_three);
        image3 = itemView.findViewById(R.id.item_3_image);
        price3 = itemView.findViewById(R.id.price_3_text);
    }

    public void bindHolderHotSale(Context context, List<TemplateHomeBean.ResultDTO.BestsellingGoodsDTO> bestsellingGoodsDTOS) {
        // Logs the list size, printing 0 for a null list so the log call cannot throw on it.
        Log.d("HotSale", "bindHolderHotSale: --------"+(bestsellingGoodsDTOS != null ? bestsellingGoodsDTOS.size() : 0));

        // Only null is checked, so a non-null list must hold at least three entries, since indices
        // 0 to 2 are read without a size check.
        if (bestsellingGoodsDTOS!= null) {

            // The first slot's id is copied into a local at bind time, while slots two and three
            // read their ids from the list when tapped.
            String id = bestsellingGoodsDTOS.get(0).getId();
            Glide.with(context)
                    .load(bestsellingGoodsDTOS.get(0).getProductImg())
                    .into(image1);

            // getPrice's value is appended unformatted after the ￥ sign.
            price1.setText("￥"+bestsellingGoodsDTOS.get(0).getPrice());

            image1.setOnClickListener(view -> {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("baseId",id);
                context.startActivity(intent);
            });


            Glide.with(context)
                    .load(bestsellingGoodsDTOS.get(1).getProductImg())
                    .into(image2);

            price2.setText("￥"+bestsellingGoodsDTOS.get(1).getPrice());

            image2.setOnClickListener(view -> {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // Read at tap time, so this uses whatever entry sits at index 1 when the image is
                // clicked.
                intent.putExtra("baseId",bestsellingGoodsDTOS.get(1).getId());
                context.startActivity(intent);
            });


            Glide.with(context)
                    .load(bestsellingGoodsDTOS.get(2).getProductImg())
                    .into(image3);

            price3.setText("￥"+bestsellingGoodsDTOS.get(2).getPrice());

            image3.setOnClickListener(view -> {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("baseId",bestsellingGoodsDTOS.get(2).getId());
                context.startActivity(intent);
            });

        }

    }
}
