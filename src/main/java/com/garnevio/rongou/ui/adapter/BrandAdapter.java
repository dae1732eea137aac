/*
 * Builds the brand page as one RecyclerView with three kinds of rows: a banner at position 0, a
 * recommendation block at position 1, and one row per brand from position 2 on. getItemViewType
 * picks the kind by position. onCreateViewHolder inflates the matching layout into a holder class
 * whose bind method draws the row. The three lists are filled by separate setters, and each setter
 * redraws the whole list. setContext must be called first because it also creates the inflater
 * used for every row.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.BrandBannerBean;
import com.garnevio.rongou.bean.BrandListBean;
import com.garnevio.rongou.bean.BrandRecoBean;
import com.garnevio.rongou.ui.brandholder.BrandOneViewHolder;
import com.garnevio.rongou.ui.brandholder.BrandThreeViewHolder;
import com.garnevio.rongou.ui.brandholder.BrandTwoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values. getItemViewType only ever produces these three.
     */
    public static final int BRAND_TYPE_1 = 1;
    public static final int BRAND_TYPE_2 = 2;
    public static final int BRAND_TYPE_3 = 3;

    private Context context;

    private LayoutInflater inflater;

    private List<BrandBannerBean.ResultDTO> bannerList = new ArrayList<>();

    private List<BrandRecoBean.ResultDTO> recList = new ArrayList<>();

    private List<BrandListBean.ResultDTO.RecordsDTO> brandList = new ArrayList<>();

    /**
     * The banner row receives this whole list in a single bind rather than one row per entry.
     */
    public void setData(List<BrandBannerBean.ResultDTO> data) {
        this.bannerList = data;
        notifyDataSetChanged();
    }

    public void setRecList(List<BrandRecoBean.ResultDTO> recList) {
        this.recList = recList;
        notifyDataSetChanged();
    }

    public void setBrandList(List<BrandListBean.ResultDTO.RecordsDTO> brandList) {
        this.brandList = brandList;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
        // The inflater is cached here, so setContext must run before the first onCreateViewHolder.
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {

            case BRAND_TYPE_1:
                return new BrandOneViewHolder(inflater.inflate(R.layout.item_brand_fragment_banner, parent, false));

            case BRAND_TYPE_2:
                return new BrandTwoViewHolder(inflater.inflate(R.layout.item_brand_fragment_one, parent, false));

            case BRAND_TYPE_3:
                return new BrandThreeViewHolder(inflater.inflate(R.layout.item_brand_fragment_two, parent, false));

        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        // The first two rows are the banner and the recommendation block
        int i = holder.getLayoutPosition() - 2;

        switch (viewType) {

            // The banner and recommendation rows each take their entire list, so both appear even
            // when those lists are empty.
            case BRAND_TYPE_1:
                ((BrandOneViewHolder) holder).bindHolder1(context, bannerList);
                break;

            case BRAND_TYPE_2:
                ((BrandTwoViewHolder) holder).bindHolder2(context, recList);
                break;

            // Brand rows index brandList by layout position minus 2. For example, layout position
            // 4 binds brandList.get(2).
            case BRAND_TYPE_3:
                ((BrandThreeViewHolder) holder).bindHolder3(context, brandList.get(i));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Two fixed header rows plus one row per brand. For example, 5 brands give 7 rows, and an
        // empty brand list still shows both headers.
        return brandList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        // The row kind depends on position alone, which keeps it in step with the two-row offset
        // used in onBindViewHolder.
        if (position == 0) {
            return BRAND_TYPE_1;
        } else if (position == 1) {
            return BRAND_TYPE_2;
        } else {
            return BRAND_TYPE_3;
        }

    }
}
