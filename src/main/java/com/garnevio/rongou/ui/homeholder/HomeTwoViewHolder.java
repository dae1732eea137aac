/*
 * Binds the second home row: three image slots filled from the first three entries of a subject
 * list, each slot opening a screen chosen by its entry's skip type. The constructor looks up the
 * three ImageViews once. bindHolder2 loads the pictures with Glide and installs one click listener
 * per slot. Every listener captures the same list and reads its own index only when tapped, so the
 * intent it builds comes from the entry at that index at tap time, not a copy taken at bind time.
 */
package com.garnevio.rongou.ui.homeholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.HomeOneBean;
import com.garnevio.rongou.ui.activity.BrandSecondActivity;
import com.garnevio.rongou.ui.activity.ClassifyItemListActivity;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;
import com.garnevio.rongou.ui.activity.CouponCenterActivity;
import com.garnevio.rongou.ui.activity.SpecialWebActivity;

import java.util.List;

public class HomeTwoViewHolder  extends RecyclerView.ViewHolder {

    //第二行的三张图片
     ImageView itemImage1;
     ImageView itemImage2;
     ImageView itemImage3;

    public HomeTwoViewHolder(@NonNull View itemView) {
        super(itemView);

        itemImage1 = itemView.findViewById(R.id.item_1_pro_image);
        itemImage2 = itemView.findViewById(R.id.item_2_pro_image);
        itemImage3 = itemView.findViewById(R.id.item_3_pro_image);
    }

    /**
     * Runs on each bind and replaces all three click listeners, because a view keeps only one
     * OnClickListener. The same context loads the images and starts the target activities. When
     * the list is empty no image is loaded, so a recycled holder keeps showing whatever Glide last
     * put into these views.
     */
    public void bindHolder2(Context context, List<HomeOneBean.ResultDTO.SubjectVoListDTO> subjectVoListDTOS){

        // Once the list is non-empty it must hold at least three entries, because indices 1 and 2
        // are read whenever size is above zero. An empty list loads no images, and the listeners
        // below do nothing until it has entries.
        if(subjectVoListDTOS.size()>0){


            Glide.with(context)
                    .load(subjectVoListDTOS.get(0).getPic())
                    .into(itemImage1);

            Glide.with(context)
                    .load(subjectVoListDTOS.get(1).getPic())
                    .into(itemImage2);
            Glide.with(context)
                    .load(subjectVoListDTOS.get(2).getPic())
                    .into(itemImage3);

        }

        // The entry is looked up when the image is tapped, not at bind time. A tap on a slot with no
        // entry does nothing.
        itemImage1.setOnClickListener(v->{
            if (subjectVoListDTOS.size() < 1) return;

            // The skip type picks the target screen. Values other than 0, 1, 2, 3 and 5 match no
            // case, so the tap is ignored; for example, type 4 starts nothing.
            switch (subjectVoListDTOS.get(0).getSkipType()){
//                0  产品详情
//                1  商品列表
//                2  品牌详情
//                3  专题网页
//                5  领券中心
                case 0:
                    Intent intent0 = new Intent(context, CommodityDetailActivity.class);
                    // The product detail screen receives the entry's skip id under the key baseId,
                    // the same key the banner, hot-sale and three-image holders use for that
                    // screen.
                    intent0.putExtra("baseId",subjectVoListDTOS.get(0).getSkipId());
                    context.startActivity(intent0);
                    break;
                case 1:
                    // Only this case sends two extras: the entry's title under title and its skip
                    // id under skip.
                    Intent intent = new Intent(context, ClassifyItemListActivity.class);
                    intent.putExtra("title",subjectVoListDTOS.get(0).getTitle());
                    intent.putExtra("skip",subjectVoListDTOS.get(0).getSkipId());
                    context.startActivity(intent);
                    break;
                case 2:
                    Intent intent2 = new Intent(context, BrandSecondActivity.class);
                    // For the brand screen the same skip id travels under brandId instead of
                    // baseId.
                    intent2.putExtra("brandId",subjectVoListDTOS.get(0).getSkipId());
                    context.startActivity(intent2);
                    break;
                case 3:
                    //跳转URL
                    Intent webIntent = new Intent(context, SpecialWebActivity.class);
                    // Case 3 forwards the entry's URL rather than its skip id, so a web entry
                    // needs a URL and no skip id.
                    webIntent.putExtra("sUrl",subjectVoListDTOS.get(0).getUrl());
                    context.startActivity(webIntent);

                    break;
                case 5:

                    // Case 5 reads nothing from the entry and opens the coupon center with an
                    // intent that has no extras.
                    context.startActivity(new Intent(context, CouponCenterActivity.class));
                    break;
            }



        });

        // Same dispatch as the first slot, reading index 1; the guard lets it run only when the
        // list holds at least two entries.
        itemImage2.setOnClickListener(v->{
            if (subjectVoListDTOS.size() < 2) return;



            switch (subjectVoListDTOS.get(1).getSkipType()){
//                0  产品详情
//                1  商品列表
//                2  品牌详情
//                3  专题网页
//                5  领券中心
                case 0:
                    Intent intent0 = new Intent(context, CommodityDetailActivity.class);
                    intent0.putExtra("baseId",subjectVoListDTOS.get(1).getSkipId());
                    context.startActivity(intent0);
                    break;
                case 1:
                    Intent intent = new Intent(context, ClassifyItemListActivity.class);
                    intent.putExtra("title",subjectVoListDTOS.get(1).getTitle());
                    intent.putExtra("skip",subjectVoListDTOS.get(1).getSkipId());
                    context.startActivity(intent);
                    break;
                case 2:
                    Intent intent2 = new Intent(context, BrandSecondActivity.class);
                    intent2.putExtra("brandId",subjectVoListDTOS.get(1).getSkipId());
                    context.startActivity(intent2);
                    break;
                case 3:
                    //跳转URL
                    Intent webIntent = new Intent(context, SpecialWebActivity.class);
                    webIntent.putExtra("sUrl",subjectVoListDTOS.get(1).getUrl());
                    context.startActivity(webIntent);

                    break;
                case 5:

                    context.startActivity(new Intent(context, CouponCenterActivity.class));
                    break;
            }


        });

        // Same dispatch again for index 2, which needs at least three entries; with two entries a
        // tap here returns.
        itemImage3.setOnClickListener(v->{
            if (subjectVoListDTOS.size() < 3) return;


            switch (subjectVoListDTOS.get(2).getSkipType()){
//                0  产品详情
//                1  商品列表
//                2  品牌详情
//                3  专题网页
//                5  领券中心
                case 0:
                    Intent intent0 = new Intent(context, CommodityDetailActivity.class);
                    intent0.putExtra("baseId",subjectVoListDTOS.get(2).getSkipId());
                    context.startActivity(intent0);
                    break;
                case 1:
                    Intent intent = new Intent(context, ClassifyItemListActivity.class);
                    intent.putExtra("title",subjectVoListDTOS.get(2).getTitle());
                    intent.putExtra("skip",subjectVoListDTOS.get(2).getSkipId());
                    context.startActivity(intent);
                    break;
                case 2:
                    Intent intent2 = new Intent(context, BrandSecondActivity.class);
                    intent2.putExtra("brandId",subjectVoListDTOS.get(2).getSkipId());
                    context.startActivity(intent2);
                    break;
                case 3:
                    //跳转URL
                    Intent webIntent = new Intent(context, SpecialWebActivity.class);
                    webIntent.putExtra("sUrl",subjectVoListDTOS.get(2).getUrl());
                    context.startActivity(webIntent);

                    break;
                case 5:

                    context.startActivity(new Intent(context, CouponCenterActivity.class));
                    break;
            }

        });


    }
}
