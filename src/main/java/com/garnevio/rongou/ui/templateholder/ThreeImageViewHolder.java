/*
 * Shows three product images side by side, each opening the product detail screen with that
 * entry's id under baseId. The constructor looks up the three ImageViews once.
 * bindHolderThreeImage loads the images of the first three list entries with Glide and sets one
 * click listener per image. A null list skips all loading and leaves any listeners from an earlier
 * bind in place.
 */
package com.garnevio.rongou.ui.templateholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.List;

public class ThreeImageViewHolder extends RecyclerView.ViewHolder{


    private ImageView image1,image2,image3;

    public ThreeImageViewHolder(@NonNull View itemView) {
        super(itemView);

        image1 = itemView.findViewById(R.id.image_one);
        image2 = itemView.findViewById(R.id.image_two);
        image3 = itemView.findViewById(R.id.image_three);
    }

    public void bindHolderThreeImage(Context context, List<TemplateHomeBean.ResultDTO.ImitateListDTO> imitateListDTOS) {

        // A non-null list must hold at least three entries, because indices 0, 1 and 2 are read
        // without a size check.
        if(imitateListDTOS != null) {

            Glide.with(context)
            .load(imitateListDTOS.get(0).getImg())
            .into(image1);

            image1.setOnClickListener(view -> {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // Each listener reads the id from the list when clicked, so it follows the entry
                // at that index at tap time rather than at bind time.
                intent.putExtra("baseId",imitateListDTOS.get(0).getId());
                context.startActivity(intent);
            });

            Glide.with(context)
                    .load(imitateListDTOS.get(1).getImg())
                    .into(image2);

            image2.setOnClickListener(view -> {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("baseId",imitateListDTOS.get(1).getId());
                context.startActivity(intent);
            });


            Glide.with(context)
                    .load(imitateListDTOS.get(2).getImg())
                    .into(image3);

            image3.setOnClickListener(view -> {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("baseId",imitateListDTOS.get(2).getId());
                context.startActivity(intent);
            });

        }

    }
}
