/*
 * Drives a fixed five-row home template list from one TemplateHomeBean.ResultDTO response.
 * setContext must run first so the inflater exists, then setList stores the five sections of the
 * response and refreshes every row. getItemViewType maps each position to one type constant, and
 * onCreateViewHolder turns that type into the matching holder and layout. onBindViewHolder then
 * hands the section stored for that type to the holder, skipping sections that are null or empty.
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

public class RecommendRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each type constant doubles as a row identity, used for exactly one position: 1 at the top
     * through 5 at the bottom.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * These start as empty objects, so a bind before setList finds no data and skips. setList may
     * later replace them with null, which the bind checks also cover.
     */
    private TemplateHomeBean.ResultDTO.AdvertiseDTO bannerList = new TemplateHomeBean.ResultDTO.AdvertiseDTO();
    private List<TemplateHomeBean.ResultDTO.BestsellingGoodsDTO> bestSllList = new ArrayList<>();

    private List<TemplateHomeBean.ResultDTO.GuessLikeListDTO> guessLikeListDTOList = new ArrayList<>();

    private List<TemplateHomeBean.ResultDTO.ImitateListDTO> imitateListDTOList = new ArrayList<>();

    private List<TemplateHomeBean.ResultDTO.StoreProductListDTO> productListDTOList = new ArrayList<>();

    /**
     * Must be called before the RecyclerView creates holders, because onCreateViewHolder inflates
     * through the inflater built here. The same context is passed to every holder bind.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * result must not be null, as each getter is called on it. Every section is replaced as a
     * whole, and notifyDataSetChanged rebinds all five rows.
     */
    public void setList(TemplateHomeBean.ResultDTO result) {
        this.bannerList = result.getAdvertise();
        this.bestSllList = result.getBestsellingGoods();
        this.guessLikeListDTOList = result.getGuessLikeList();
        this.imitateListDTOList = result.getImitateList();
        this.productListDTOList = result.getStoreProductList();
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
                return new ThreeImageViewHolder(inflater.inflate(R.layout.item_template_three_image, parent, false));
            case TYPE_4:
                return new BrandViewHolder(inflater.inflate(R.layout.item_brand_view_holder, parent, false));
            case TYPE_5:
                return new LikeViewHolder(inflater.inflate(R.layout.item_template_like, parent, false));
            // Not reached through getItemViewType below, which only returns 1 to 5.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is taken from the position rather than from the holder; both agree because the
        // position-to-type mapping never changes.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_1:
                // The banner row needs a non-empty image list, not just a non-null advertise
                // object. When a check fails, the holder is left as inflated or as last bound.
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
                if (imitateListDTOList != null && imitateListDTOList.size() > 0) {
                    ((ThreeImageViewHolder) holder).bindHolderThreeImage(mContext, imitateListDTOList);
                }
                break;
            case TYPE_4:
                if (productListDTOList != null && productListDTOList.size() > 0) {
                    ((BrandViewHolder) holder).bindHolderBrand(mContext, productListDTOList);
                }
                break;
            case TYPE_5:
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
        // The row count is fixed at five whatever the response holds, so each section always has a
        // row, even one left unbound.
        return 5;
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
        // Any position from 4 up falls here; with five rows that is only position 4, the like
        // section.
        return TYPE_5;
    }

}
