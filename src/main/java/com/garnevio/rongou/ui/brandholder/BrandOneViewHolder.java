/*
 * Shows a brand banner carousel inside a RecyclerView row: the constructor finds the Banner once,
 * and bindHolder1 gives it an image adapter over the supplied list and styles its indicator.
 * Tapping a page opens BrandSecondActivity for that page's brand.
 */
package com.garnevio.rongou.ui.brandholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.BrandBannerBean;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class BrandOneViewHolder extends RecyclerView.ViewHolder {

    Banner banner;

    public BrandOneViewHolder(@NonNull View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.brand_banner);
    }

    /**
     * Replaces the Banner's adapter on every bind, so a recycled row shows only the latest list;
     * the same Context serves image loading, the indicator and starting the activity.
     */
    public void bindHolder1(Context context, List<BrandBannerBean.ResultDTO> bannerData){
        banner.setAdapter(new BannerImageAdapter<BrandBannerBean.ResultDTO>(bannerData) {
            @Override
            public void onBindView(BannerImageHolder holder, BrandBannerBean.ResultDTO data, int position, int size) {
                Glide.with(context).load(data.getPic()).into(holder.imageView);
                // The bound item's skip id, not its position, becomes the "brandId" extra for
                // BrandSecondActivity.
                holder.imageView.setOnClickListener(v -> {
                    Intent i = new Intent(context, BrandSecondActivity.class);
                    i.putExtra("brandId", data.getSkipId());
                    context.startActivity(i);
                });
            }
        }).setIndicator(new RectangleIndicator(context));
        // Equal normal and selected widths with a zero radius give same-sized square bars that
        // differ only in colour.
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(20));
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(20));
        banner.setIndicatorNormalColor(Color.parseColor("#E4E5E7"));
        banner.setIndicatorSelectedColor(Color.parseColor("#333333"));
        banner.setIndicatorRadius(0);
    }
}
