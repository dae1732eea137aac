/*
 * Builds another fixed six-row arrangement of the home template from one
 * TemplateHomeBean.ResultDTO, where hot sale comes before the brand rows. The store products
 * appear twice: the first product alone in row 2, the full list in row 4. setContext must run
 * before holders are created because it builds the inflater. setList stores each section, rebuilds
 * the one-item product list and refreshes all rows. getItemViewType fixes the order as banner, hot
 * sale, first product, three-image, all products, like, and onBindViewHolder binds only sections
 * with data.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.ui.templateholder.BannerViewHolder;
import com.garnevio.rongou.ui.templateholder.BrandViewHolder;
import com.garnevio.rongou.ui.templateholder.HotSaleViewHolder;
import com.garnevio.rongou.ui.templateholder.LikeViewHolder;
import com.garnevio.rongou.ui.templateholder.ThreeImageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecommendRvAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One type per row, 1 at position 0 up to 6 at position 5. TYPE_3 and TYPE_5 share a holder
     * class but are kept apart so they bind different product lists.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;

    private LayoutInflater inflater;

    private Context mContext;

    private TemplateHomeBean.ResultDTO.AdvertiseDTO bannerList = new TemplateHomeBean.ResultDTO.AdvertiseDTO();
    private List<TemplateHomeBean.ResultDTO.BestsellingGoodsDTO> bestSllList = new ArrayList<>();
    private List<TemplateHomeBean.ResultDTO.GuessLikeListDTO> guessLikeListDTOList = new ArrayList<>();
    private List<TemplateHomeBean.ResultDTO.ImitateListDTO> imitateListDTOList = new ArrayList<>();
    private List<TemplateHomeBean.ResultDTO.StoreProductListDTO> productListDTOList = new ArrayList<>();
    /**
     * Derived from the store product list in setList; it holds the first product or nothing and is
     * bound in the brand row at position 2.
     */
    private List<TemplateHomeBean.ResultDTO.StoreProductListDTO> productListDTOListOne = new ArrayList<>();

    public void setContext(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setList(TemplateHomeBean.ResultDTO result) {
        // Emptied before refilling; otherwise each call would append another first product, e.g.
        // two setList calls would leave [p0 of the first response, p0 of the second].
        productListDTOListOne.clear();
        this.bannerList = result.getAdvertise();
        this.bestSllList = result.getBestsellingGoods();
        this.guessLikeListDTOList = result.getGuessLikeList();
        this.imitateListDTOList = result.getImitateList();
        this.productListDTOList = result.getStoreProductList();
        // Only the first product is copied in. Products q0, q1 give [q0] here and [q0, q1] in
        // productListDTOList; no products leave this list empty.
        if (result.getStoreProductList() != null && result.getStoreProductList().size() > 0) {
            this.productListDTOListOne.add(result.getStoreProductList().get(0));
        }

        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_1:
                return new BannerViewHolder(inflater.inflate(R.layout.item_template_banner, parent, false));
            case TYPE_2:
                return new HotSaleViewHolder(inflater.inflate(R.layout.item_template_hot_sale, parent, false));
            case TYPE_3:
                // Same holder class and layout as TYPE_5; the bind step decides which product list
                // each one shows.
                return new BrandViewHolder(inflater.inflate(R.layout.item_brand_view_holder, parent, false));
            case TYPE_4:
                return new ThreeImageViewHolder(inflater.inflate(R.layout.item_template_three_image, parent, false));
            case TYPE_5:
                return new BrandViewHolder(inflater.inflate(R.layout.item_brand_view_holder, parent, false));
            case TYPE_6:
                return new LikeViewHolder(inflater.inflate(R.layout.item_template_like, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_1:
                if (bannerList != null && bannerList.getImgList() != null && bannerList.getImgList().size() > 0) {
                    ((BannerViewHolder) holder).bindHolderBanner(mContext, bannerList);
                }
                break;
            case TYPE_2:
                if (bestSllList != null && bestSllList.size() > 0) {
                    ((HotSaleViewHolder) holder).bindHolderHotSale(mContext, bestSllList);
                }
                break;
            case TYPE_3:
                // The full list is tested but the one-item list is bound. The two agree because
                // setList fills the one-item list exactly when the full list is non-empty.
                if (productListDTOList != null && productListDTOList.size() > 0) {
                    ((BrandViewHolder) holder).bindHolderBrand(mContext, productListDTOListOne);
                }
                break;
            case TYPE_4:
                if (imitateListDTOList != null && imitateListDTOList.size() > 0) {
                    ((ThreeImageViewHolder) holder).bindHolderThreeImage(mContext, imitateListDTOList);
                }
                break;
            case TYPE_5:
                // Shown only with two or more products, so a single product appears just once, in
                // row 2. With q0, q1, this row shows both, q0 included.
                if (productListDTOList != null && productListDTOList.size() > 1) {
                    ((BrandViewHolder) holder).bindHolderBrand(mContext, productListDTOList);
                }
                break;
            case TYPE_6:
                if (guessLikeListDTOList != null && guessLikeListDTOList.size() > 0) {
                    ((LikeViewHolder) holder).bindHolderLike(mContext, guessLikeListDTOList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always six rows, whatever sections the response carried.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_1;
        }
        if (position == 1) {
            return TYPE_2;
        }
        if (position == 2) {
            return TYPE_3;
        }
        if (position == 3) {
            return TYPE_4;
        }
        if (position == 4) {
            return TYPE_5;
        }
        // Catches position 5 and anything beyond; with six rows that is only the last row, the
        // like section.
        return TYPE_6;
    }

}
