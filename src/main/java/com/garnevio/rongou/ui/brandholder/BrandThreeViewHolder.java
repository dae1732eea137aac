/*
 * Fills one brand list row: bindHolder3 loads the banner image with rounded corners and the logo
 * through Glide, sets the brand name, and makes the row's button open BrandSecondActivity for that
 * brand. Views are looked up once in the constructor and reused when the row is recycled.
 */
package com.garnevio.rongou.ui.brandholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.BrandListBean;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;

public class BrandThreeViewHolder extends RecyclerView.ViewHolder {


    ImageView itemBrandImage;
    ImageView itemBrandLogo;
    TextView itemBrandTitle;
    RelativeLayout itemBtn;

    public BrandThreeViewHolder(@NonNull View itemView) {
        super(itemView);
        itemBrandImage = itemView.findViewById(R.id.item_pic);
        itemBrandLogo = itemView.findViewById(R.id.item_brand_2);
        itemBrandTitle = itemView.findViewById(R.id.item_brand_title);
        itemBtn = itemView.findViewById(R.id.brand_item_btn);
    }

    public void bindHolder3(Context context, BrandListBean.ResultDTO.RecordsDTO brand){


        // RoundedCorners takes its radius in pixels, so a radius of 15 looks smaller on denser
        // screens.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(15));
        Glide.with(context).load(brand.getBannerImg()).apply(options).into(itemBrandImage);
        Glide.with(context).load(brand.getLogoImg()).into(itemBrandLogo);
        itemBrandTitle.setText(brand.getBrandName());

        // Each bind replaces the previous listener, so a recycled row opens the brand it currently
        // shows; the brand's id goes in the "brandId" extra.
        itemBtn.setOnClickListener(view -> {
            Intent i = new Intent(context, BrandSecondActivity.class);
            i.putExtra("brandId", brand.getId());
            context.startActivity(i);
        });
    }
}
