/*
 * View holder for the top row of the home list: an advert banner plus search and message buttons.
 * The constructor finds the three views. bindHolder1 builds a banner adapter over the adverts,
 * styles a rectangle indicator and sets the two button listeners. Each advert tap opens a screen
 * chosen by its skipType, passing getSkipId or getUrl as the extra that screen reads.
 */
package com.garnevio.rongou.ui.homeholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.HomeOneBean;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;
import com.garnevio.rongou.ui.activity.ClassifyItemListActivity;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;
import com.garnevio.rongou.ui.activity.CouponCenterActivity;
import com.garnevio.rongou.ui.activity.MessageActivity;
import com.garnevio.rongou.ui.activity.SearchActivity;
import com.garnevio.rongou.ui.activity.SpecialWebActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class HomeOneViewHolder extends RecyclerView.ViewHolder {

    private Banner banner;
    /**
     * Public, so code outside the holder can reach it; the other two views are private.
     */
    public LinearLayout searchBtn;
    private ImageView messageBtn;

    public HomeOneViewHolder(@NonNull View itemView) {
        super(itemView);
        searchBtn = itemView.findViewById(R.id.search_layout_btn);
        messageBtn = itemView.findViewById(R.id.message_icon);
        banner = itemView.findViewById(R.id.item_home_banner);
    }

    /**
     * The list goes to the banner adapter as given. Each bind replaces any earlier adapter,
     * indicator and click listeners.
     */
    public void bindHolder1(Context context, List<HomeOneBean.ResultDTO.AdvertiseVoListDTO> list) {
        banner.setAdapter(new BannerImageAdapter<HomeOneBean.ResultDTO.AdvertiseVoListDTO>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, HomeOneBean.ResultDTO.AdvertiseVoListDTO data, int position, int size) {
                Glide.with(context).load(data.getPic()).into(holder.imageView);
                holder.imageView.setOnClickListener(v -> {
                    // skipType picks the target. 0 is product detail with "baseId", 1 is category with
                    // "title" and "skip", 2 is brand with "brandId", 3 is a web topic with "sUrl"
                    // and 5 is the coupon centre. Any other value, 4 included, does nothing.
                    switch(data.getSkipType()){
                        case 0:
                            //商品详情
                            Intent intent2 = new Intent(context, CommodityDetailActivity.class);
                            // The same getSkipId value is read as a product base id here, as the
                            // category skip in case 1 and as the brand id in case 2.
                            intent2.putExtra("baseId",data.getSkipId());
                            context.startActivity(intent2);
                            break;
                        case 1:
                            //分类
                            Intent intent = new Intent(context, ClassifyItemListActivity.class);
                            intent.putExtra("title", data.getTitle());
                            intent.putExtra("skip", data.getSkipId());
                            context.startActivity(intent);
                            break;
                        case 2:
                            //品牌列表
                            Intent intent3 = new Intent(context, BrandSecondActivity.class);
                            intent3.putExtra("brandId", data.getSkipId());
                            context.startActivity(intent3);
                            break;
                        case 3:
                            //专题
                            Intent intent4 = new Intent(context, SpecialWebActivity.class);
                            // Only the web topic reads getUrl; the other cases use getSkipId or no
                            // extra at all.
                            intent4.putExtra("sUrl",data.getUrl());
                            context.startActivity(intent4);
                            break;
                        case 5: //优惠券中心
                            Intent intent5 = new Intent(context, CouponCenterActivity.class);
                            // No extras are sent, so skipId and url are ignored for skipType 5.
                            context.startActivity(intent5);
                            break;
                        default://不跳转
                            break;
                    }
                });
            }
        });

        //indicator
        banner.setIndicator(new RectangleIndicator(context));

        // banner
        banner.setIndicatorNormalWidth(BannerUtils.dp2px(20));
        // Normal and selected widths are both 20dp, so only colour marks the current page: light
        // grey #E4E5E7 for the others and dark #333333 for the selected one.
        banner.setIndicatorSelectedWidth(BannerUtils.dp2px(20));
        banner.setIndicatorNormalColor(Color.parseColor("#E4E5E7"));
        banner.setIndicatorSelectedColor(Color.parseColor("#333333"));
        // A radius of 0 gives square-cornered bars.
        banner.setIndicatorRadius(0);

        // Both buttons start their activity from the given context without FLAG_ACTIVITY_NEW_TASK,
        // which Android allows only when that context is an activity.
        searchBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, SearchActivity.class);
            context.startActivity(intent);
        });

        messageBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, MessageActivity.class);
            context.startActivity(intent);
        });

    }

}
