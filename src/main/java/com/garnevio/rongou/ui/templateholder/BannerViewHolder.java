/*
 * Shows an advertise block as a swiping image banner whose slides open product details.
 * bindHolderBanner gives the Banner a BannerImageAdapter over the image URL list, then sets a
 * rectangle indicator with its widths, colours and radius. Each slide's click looks up the product
 * id at the same position in the skip-id list. That list must therefore be at least as long as the
 * image list.
 */
package com.garnevio.rongou.ui.templateholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    private Banner banner;

    public BannerViewHolder(@NonNull View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.template_banner);
    }

    public void bindHolderBanner(final Context context, TemplateHomeBean.ResultDTO.AdvertiseDTO advertiseDTO) {

        // A new adapter is built on every bind and replaces the previous one, so a recycled holder
        // shows only the new advertise's images.
        banner.setAdapter(new BannerImageAdapter<String>(advertiseDTO.getImgList()) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, final int position, int size) {
                Glide.with(context)
                        .load(data)
                        .into(holder.imageView);

                holder.imageView.setOnClickListener(view -> {
                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                    // position is the slide's index in the image list; tapping slide 2 sends skip
                    // id 2 as baseId.
                    intent.putExtra("baseId",advertiseDTO.getSkipIdList().get(position));
                    context.startActivity(intent);
                });

            }
        }).setIndicator(new RectangleIndicator(context));
        // Both widths are 20 dp, so the normal and selected bars differ only in colour.
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(20));
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(20));
        banner.setIndicatorNormalColor(Color.parseColor("#E4E5E7"));
        banner.setIndicatorSelectedColor(Color.parseColor("#333333"));
        banner.setIndicatorRadius(0);
    }


}
