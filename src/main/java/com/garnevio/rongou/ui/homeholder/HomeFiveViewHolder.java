/*
 * View holder for a home-list row with a brand banner, a four-column grid of brand logos and a
 * more button. The constructor finds the three views once. bindHolder5 then sets the banner
 * adapter and style, builds a new grid adapter for the logo list and wires the more button to the
 * hosting MainActivity.
 */
package com.garnevio.rongou.ui.homeholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.HomeOneBean;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;
import com.garnevio.rongou.ui.activity.MainActivity;
import com.garnevio.rongou.ui.adapter.ItemFiveRvAdapter;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

public class HomeFiveViewHolder extends RecyclerView.ViewHolder {

    Banner banner;
    RecyclerView homeFiveRv;
    ItemFiveRvAdapter fiveRvAdapter;
    ImageView toBrand;

    public HomeFiveViewHolder(@NonNull View itemView) {
        super(itemView);
        banner = itemView.findViewById(R.id.home_brands_banner);
        homeFiveRv = itemView.findViewById(R.id.home_five_Rv);
        toBrand = itemView.findViewById(R.id.home_brands_more);
    }

    /**
     * Each call replaces the banner and grid adapters, so rebinding a recycled holder rebuilds
     * both rather than updating them. A banner tap opens BrandSecondActivity with the tapped
     * item's id as brandId. context must be a MainActivity, because the more button casts it to
     * call goBrand and any other context throws ClassCastException on tap.
     */
    public void bindHolder5(Context context, List<HomeOneBean.ResultDTO.BigBrandListDTO> fiveList,
                           List<HomeOneBean.ResultDTO.LogoBrandListDTO> fiveRvList) {

        //banner
        banner.setAdapter(new BannerImageAdapter<HomeOneBean.ResultDTO.BigBrandListDTO>(fiveList) {
            @Override
            public void onBindView(BannerImageHolder holder, HomeOneBean.ResultDTO.BigBrandListDTO data, int position, int size) {
                Glide.with(context).load(data.getBannerImg()).into(holder.imageView);
                holder.imageView.setOnClickListener(v -> {
                    Intent intent = new Intent(context, BrandSecondActivity.class);
                    intent.putExtra("brandId", data.getId());
                    context.startActivity(intent);
                });
            }
        });

        //indicator
        banner.setIndicator(new CircleIndicator(context), false);

        banner.setBannerGalleryEffect(75,10,1f);

        //rv
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,4);
        // Four columns per row; for example, eight logos fill two rows.
        homeFiveRv.setLayoutManager(gridLayoutManager);
        fiveRvAdapter = new ItemFiveRvAdapter();
        homeFiveRv.setAdapter(fiveRvAdapter);
        fiveRvAdapter.setContext(context);
        fiveRvAdapter.setList(fiveRvList);

        //去跳转品牌
        toBrand.setOnClickListener(v -> {
            ((MainActivity)context).goBrand();
        });
    }
}
