/*
 * Builds the home page as one list. The first five positions are fixed sections, one each for the
 * banner, product groups, topics, featured products and brands. Every later position is one
 * fragmented-product row. setContext must come first, because it creates the inflater that
 * onCreateViewHolder uses. setData fills the five section lists from one home response, and
 * setPiecesList supplies the product rows. getItemViewType turns a position into a section type.
 * onBindViewHolder then casts the holder to match and passes it its list.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.HomeOneBean;
import com.garnevio.rongou.bean.StarProductBean;
import com.garnevio.rongou.ui.homeholder.HomeFiveViewHolder;
import com.garnevio.rongou.ui.homeholder.HomeFourViewHolder;
import com.garnevio.rongou.ui.homeholder.HomeOneViewHolder;
import com.garnevio.rongou.ui.homeholder.HomeSixViewHolder;
import com.garnevio.rongou.ui.homeholder.HomeThreeViewHolder;
import com.garnevio.rongou.ui.homeholder.HomeTwoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Created from the context in setContext. If setContext is not called first, inflating any row
     * fails.
     */
    private LayoutInflater inflater;

    private List<HomeOneBean.ResultDTO.AdvertiseVoListDTO> bannerList = new ArrayList<>();  //轮播图
    private List<HomeOneBean.ResultDTO.SubjectVoListDTO> subjectList = new ArrayList<>();
    private List<HomeOneBean.ResultDTO.ProductGroupVoListDTO> proList = new ArrayList<>();
    private List<HomeOneBean.ResultDTO.ProductSpuVoListDTO> featureList = new ArrayList<>();
    private List<HomeOneBean.ResultDTO.BigBrandListDTO> brandList = new ArrayList<>();
    private List<HomeOneBean.ResultDTO.LogoBrandListDTO> logoList = new ArrayList<>();

    /**
     * Fills the positions from 5 onward. Index i of this list is shown at list position i + 5.
     */
    private List<StarProductBean.ResultDTO.RecordsDTO> piecesList = new ArrayList<>();

    /**
     * Replaces the five header lists with the response's lists in one go. It then redraws
     * everything, including the product rows, which keep their own list.
     */
    public void setData(HomeOneBean.ResultDTO bean) {
        bannerList = bean.getAdvertiseVoList();
        subjectList = bean.getSubjectVoList();
        proList = bean.getProductGroupVoList();
        featureList = bean.getProductSpuVoList();
        brandList = bean.getBigBrandList();
        logoList = bean.getLogoBrandList();
        notifyDataSetChanged();
    }

    /**
     * Replaces only the product rows. The five header rows are rebound too, because
     * notifyDataSetChanged covers the whole list.
     */
    public void setPiecesList(List<StarProductBean.ResultDTO.RecordsDTO> list) {
        this.piecesList = list;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * These constants are the view types that getItemViewType returns and onCreateViewHolder
     * switches on. The two methods must agree on every value.
     */
    public static final int TYPE_1 = 1;    //轮播图
    public static final int TYPE_2 = 2;    //商品组合
    public static final int TYPE_3 = 3;    //专题活动
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;    //品牌区
    public static final int TYPE_6 = 6;    //优质碎片化商品

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Maps each type to its layout and holder. TYPE_2 uses HomeThreeViewHolder and TYPE_3 uses
        // HomeTwoViewHolder, and onBindViewHolder casts to those same classes.
        switch (viewType) {
            case TYPE_1:    //轮播图
                return new HomeOneViewHolder(inflater.inflate(R.layout.item_home_fragment_banner, parent, false));
            case TYPE_2:    //商品组合
                return new HomeThreeViewHolder(inflater.inflate(R.layout.item_home_fragment_hot_type, parent, false));
            case TYPE_3:    //专题活动
                return new HomeTwoViewHolder(inflater.inflate(R.layout.item_home_fragment_hot, parent, false));
            case TYPE_4:
                return new HomeFourViewHolder(inflater.inflate(R.layout.item_home_fragment_tab_list, parent, false));
            case TYPE_5:    //品牌区
                return new HomeFiveViewHolder(inflater.inflate(R.layout.item_home_fragment_brands, parent, false));
            case TYPE_6:    //优质碎片化商品
                return new HomeSixViewHolder(inflater.inflate(R.layout.item_home_fragment_pieces_list, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The type is worked out again from the position, so each cast below matches the holder
        // that onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);
        int layoutPosition = holder.getLayoutPosition();

        if (viewType == TYPE_1) {
            HomeOneViewHolder viewHolder = (HomeOneViewHolder) holder;
            viewHolder.bindHolder1(mContext, bannerList);
        } else if (viewType == TYPE_2) {
            HomeThreeViewHolder viewHolder = (HomeThreeViewHolder) holder;
            viewHolder.bindHolder3(mContext, proList);
        } else if (viewType == TYPE_3) {
            HomeTwoViewHolder viewHolder = (HomeTwoViewHolder) holder;
            viewHolder.bindHolder2(mContext, subjectList);
        } else if (viewType == TYPE_4) {
            HomeFourViewHolder viewHolder = (HomeFourViewHolder) holder;
            viewHolder.bindHolder4(mContext, featureList);
        } else if (viewType == TYPE_5) {
            HomeFiveViewHolder viewHolder = (HomeFiveViewHolder) holder;
            // The brand section takes two lists, the big-brand list and the logo-brand list.
            viewHolder.bindHolder5(mContext, brandList, logoList);
        } else if (viewType == TYPE_6) {
            HomeSixViewHolder viewHolder = (HomeSixViewHolder) holder;
            // 前 5 个位置是固定的头部区域
            viewHolder.bindHolder6(mContext, piecesList.get(layoutPosition - 5));
        }
    }

    @Override
    public int getItemCount() {
        // Always five more than the product count. With no products the list still shows the five
        // header sections. With 3 products the count is 8.
        return piecesList.size() + 5;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions 0 to 4 map one to one onto TYPE_1 to TYPE_5. Any higher position is a product
        // row. For example, position 6 is TYPE_6 and shows piecesList item 1.
        if (position == 0) {
            return TYPE_1;
        } else if (position == 1) {
            return TYPE_2;
        } else if (position == 2) {
            return TYPE_3;
        } else if (position == 3) {
            return TYPE_4;
        } else if (position == 4) {
            return TYPE_5;
        } else {
            return TYPE_6;
        }
    }


}
