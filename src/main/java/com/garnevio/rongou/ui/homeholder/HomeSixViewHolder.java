/*
 * View holder for one product card in the home list: image, flag, title, price, a struck-through
 * second price and a tap target. bindHolder6 fills these from one StarProductBean record. Tapping
 * the card opens the product detail screen with the record id as baseId.
 */
package com.garnevio.rongou.ui.homeholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.StarProductBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

public class HomeSixViewHolder extends RecyclerView.ViewHolder {

    ImageView sixImage;
    ImageView sixCountry;
    ImageView sixSelf;
    TextView sixTitle;
    TextView sixPrice;
    TextView sixOldPrice;
    LinearLayout itemSixBtn;

    public HomeSixViewHolder(@NonNull View itemView) {
        super(itemView);

        sixImage = itemView.findViewById(R.id.item_pic_pro);
        sixCountry = itemView.findViewById(R.id.country_image);
        sixSelf = itemView.findViewById(R.id.item_self_support_show);
        sixTitle = itemView.findViewById(R.id.item_brand_name);
        sixPrice = itemView.findViewById(R.id.item_brand_price);
        sixOldPrice = itemView.findViewById(R.id.item_product_list_old_price);
        itemSixBtn = itemView.findViewById(R.id.home_six_item_btn);

    }

    /**
     * The title is prefixed with seven spaces, which indents its first line only. The current
     * price is shown through String.valueOf without any formatting.
     */
    public void bindHolder6(Context context, StarProductBean.ResultDTO.RecordsDTO starProductBean) {

        //背景
        Glide.with(context).load(starProductBean.getProductImg()).into(sixImage);

        //国旗
        Glide.with(context).load(starProductBean.getRegistration()).into(sixCountry);

        //标题
        sixTitle.setText("       "+starProductBean.getProductName());

        //现价
        sixPrice.setText(String.valueOf(starProductBean.getPrice()));

        //原价
        if (starProductBean.getVipPrice() == 0){
            // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when
            // vipPrice is 0.
            sixOldPrice.setVisibility(View.INVISIBLE);
        }else {
            sixOldPrice.setVisibility(View.VISIBLE);
            // setFlags replaces every flag on the paint with the strike-through flag alone.
            sixOldPrice.setText("￥" + starProductBean.getVipPrice());
            //在文字中间加一条线
            sixOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        itemSixBtn.setOnClickListener(v -> {
            //跳转详情
            Intent intent = new Intent(context, CommodityDetailActivity.class);
            intent.putExtra("baseId", starProductBean.getId());
            context.startActivity(intent);
        });
    }
}
