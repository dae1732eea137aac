/*
 * Renders a shopping cart as one flat list in which store header rows (isGroup true) and item rows
 * share a companyId, and getItemViewType picks the layout from that flag. Checkbox clicks on a
 * header or an item update the selected flags in mList, keep a header in step with its items, then
 * rebuild the selected item rows and their ids and push them to the SelectCartInterface listener,
 * together with whether every row is ticked. The plus and minus buttons change an item's quantity
 * within one and its stock and report it through onNum. selectAll and cancelAll let the host tick
 * or untick every row at once. setContext must be called before rows are created, because
 * inflation and Glide both use the stored context.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.NewCartListBean;
import com.garnevio.rongou.bean.SelectSizeBean;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CartCommodityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds header and item rows in display order; setList stores the caller's list reference
     * itself, so the selection and quantity changes made by the click handlers write straight into
     * the caller's objects.
     */
    private List<NewCartListBean.ResultDTO.CartVoListDTO> mList = new ArrayList<>();
    /**
     * Ids of the selected item rows, cleared and refilled on each selection change; the same list
     * instance is handed to selectId every time, so a listener that keeps it sees later refills.
     */
    private List<String> mListId = new ArrayList<>();
    /**
     * The quantity handlers look up the changed row here by id and resend this list; cancelAll
     * empties it.
     */
    private List<NewCartListBean.ResultDTO.CartVoListDTO> mSelectData = new ArrayList<>();
    private static final int GROUP_ITEM_TYPE = 0;
    private static final int CHILD_ITEM_TYPE = 1;
    private SelectCartInterface cartInterface;


    /**
     * Replaces the rows and rebinds every visible holder, which also reattaches all click
     * listeners.
     */
    public void setList(List<NewCartListBean.ResultDTO.CartVoListDTO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Must be set before the first onCreateViewHolder, since LayoutInflater.from and Glide.with
     * read this field.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case GROUP_ITEM_TYPE:
                View groupView = LayoutInflater.from(context).inflate(R.layout.item_cart_template_title, parent, false);
                return new GroupHolder(groupView);
            case CHILD_ITEM_TYPE:
                View childView = LayoutInflater.from(context).inflate(R.layout.item_cart_commodity_list_adapter, parent, false);
                return new ViewHolder(childView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type comes from the row's isGroup flag, so the holder cast below matches the layout
        // that onCreateViewHolder inflated for this position.
        final int itemType = getItemViewType(position);
        NewCartListBean.ResultDTO.CartVoListDTO mData = mList.get(position);
        switch (itemType) {
            case GROUP_ITEM_TYPE:
                GroupHolder groupHolder = (GroupHolder) holder;
                groupHolder.companyNameTv.setText(mList.get(position).getStoreName());
                Glide.with(context)
                        .load(mList.get(position).getStoreLogo())
                        .into(groupHolder.templateImage);
                groupHolder.groupCheckBox.setOnClickListener(v -> {
                    // By the time onClick runs the CheckBox has already toggled, so isChecked is
                    // the new state the user chose.
                    boolean isChecked = ((CheckBox) v).isChecked();
                    mList.get(position).setSelected(isChecked);
                    //选中该组之后 该组下的每一项都必须选中
                    for (int i = 0; i < mList.size(); i++) {
                        // The match also hits the header itself and every item row of the same
                        // store, so ticking a header ticks all of its items and unticking clears
                        // them.
                        if (mList.get(i).getCompanyId().equals(mList.get(position).getCompanyId()))
                            mList.get(i).setSelected(isChecked);
                    }
                    List<NewCartListBean.ResultDTO.CartVoListDTO> mListData = new ArrayList<>();
                    mListId.clear();
                    // Stays true only if every row, headers included, is selected; with two stores
                    // where only one is ticked it ends false, and for an empty list it stays true.
                    boolean isAllCheck = true;
                    for (int i = 0; i < mList.size(); i++) {
                        if (!mList.get(i).isSelected()) {
                            isAllCheck = false;
                        }
                        // Only item rows are reported; headers are skipped, so ticking one store
                        // with three items yields three ids.
                        if (!mList.get(i).isGroup()&&mList.get(i).isSelected()){
                            mListData.add(mList.get(i));
                            mListId.add(mList.get(i).getId());
                        }
                    }
                    cartInterface.selectId(mListId);
                    cartInterface.selectList(mListData);
                    cartInterface.selectStatusChange(isAllCheck);
                    // A full rebind is needed because rows other than the clicked one changed
                    // their checked state.
                    notifyDataSetChanged();
                });
                // setChecked does not fire the OnClickListener, so restoring the stored state here
                // does not rerun the selection logic.
                groupHolder.groupCheckBox.setChecked(mList.get(position).isSelected());
                break;
            case CHILD_ITEM_TYPE:
                // When the coupon list is null the coupon label's visibility is left as it is; an
                // empty list hides it but keeps its space.
                if (mData.getCouponUserVoList() != null) {
                    if (mData.getCouponUserVoList().size() == 0) {
                        ((ViewHolder) holder).itemCartYouHui.setVisibility(View.INVISIBLE);
                    } else {
                        ((ViewHolder) holder).itemCartYouHui.setVisibility(View.VISIBLE);
                    }
                }
                // The SKU image is preferred and the SPU image is the fallback only when the SKU
                // image is null.
                if (mData.getSkuImg() == null) {
                    Glide.with(context)
                            .load(mData.getSpuImg())
                            .into(((ViewHolder) holder).itemImage);
                } else {
                    Glide.with(context)
                            .load(mData.getSkuImg())
                            .into(((ViewHolder) holder).itemImage);
                }

                // Same fallback as the image: SKU name when present, otherwise the SPU name.
                if (mData.getSkuName() == null) {
                    ((ViewHolder) holder).itemTitle.setText(mData.getSpuName());
                } else {
                    ((ViewHolder) holder).itemTitle.setText(mData.getSkuName());
                }
                // specParam is a JSON array of SelectSizeBean. Only the first entry is shown; a
                // product without specs shows none.
                List<SelectSizeBean> items = JSON.parseArray(mData.getSpecParam(), SelectSizeBean.class);

                ((ViewHolder) holder).itemGuiGe.setText(items == null || items.isEmpty() ? "" : "" + items.get(0).getItem().get(0));
                ((ViewHolder) holder).itemPrice.setText("" + mData.getPriceMoney());
                ((ViewHolder) holder).itemNum.setText("" + mData.getSkuNum());
                // Stock from one to nine shows the first label, exactly zero shows the second, and
                // ten or more (or a negative value) hides the label; for example stock 5 shows the
                // first label and stock 12 shows none.
                if (mData.getStock() < 10 && mData.getStock() > 0) {
                    ((ViewHolder) holder).itemKuCun.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).itemKuCun.setText("库存紧张");
                } else if (mData.getStock() == 0) {
                    ((ViewHolder) holder).itemKuCun.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).itemKuCun.setText("库存不足");
                } else {
                    ((ViewHolder) holder).itemKuCun.setVisibility(View.INVISIBLE);
                }

                ((ViewHolder) holder).itemImage.setOnClickListener(v -> {
                    // Opens the product detail screen, passing the SPU id under the key "baseId".
                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                    intent.putExtra("baseId", mData.getSpuId());
                    context.startActivity(intent);
                });
                ((ViewHolder) holder).itemSelectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Item checkbox: records the new state and then recomputes the header of
                        // this item's store.
                        boolean isChecked = ((CheckBox) v).isChecked();
                        mList.get(position).setSelected(isChecked);
                        // index counts the store's item rows and indexSize counts how many of them
                        // are selected; a store with three items of which two are ticked gives 3
                        // and 2, so its header is unticked.
                        int index = 0;
                        int indexSize = 0;
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getCompanyId().equals(mList.get(position).getCompanyId())) {
                                if (!mList.get(i).isGroup()) {
                                    index++;
                                    if (mList.get(i).isSelected()) {
                                        indexSize++;
                                    }
                                }
                            }
                        }
                        // The header is ticked only when every item of its store is ticked, and
                        // unticked as soon as any one is not.
                        if (index == indexSize) {
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).getCompanyId().equals(mList.get(position).getCompanyId())) {
                                    if (mList.get(i).isGroup()) {
                                        mList.get(i).setSelected(true);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).getCompanyId().equals(mList.get(position).getCompanyId())) {
                                    if (mList.get(i).isGroup()) {
                                        mList.get(i).setSelected(false);
                                    }
                                }
                            }
                        }
                        // Same rebuild as in the header handler: selected item rows and their ids,
                        // plus the all-rows-ticked flag.
                        List<NewCartListBean.ResultDTO.CartVoListDTO> mListData = new ArrayList<>();
                        mListId.clear();
                        boolean isAllCheck = true;
                        for (int i = 0; i < mList.size(); i++) {
                            if (!mList.get(i).isSelected()) {
                                isAllCheck = false;
                            }
                            if (!mList.get(i).isGroup()&&mList.get(i).isSelected()){
                                mListData.add(mList.get(i));
                                mListId.add(mList.get(i).getId());
                            }
                        }
                        if (cartInterface != null) {
                            cartInterface.selectId(mListId);
                            cartInterface.selectStatusChange(isAllCheck);
                            cartInterface.selectList(mListData);
                        }
                        notifyDataSetChanged();
                    }
                });
                ((ViewHolder) holder).itemSelectIcon.setChecked(mList.get(position).isSelected());
                //监听加号 将数据回调
                ((ViewHolder) holder).addBtn.setOnClickListener(v -> {
                    // Increments only while the count is below stock, so with skuNum 3 and stock 3
                    // a tap does nothing; the number text is set directly without rebinding the
                    // row.
                    int shu = mData.getSkuNum();
                    if (shu < mData.getStock()) {
                        shu++;
                        ((ViewHolder) holder).itemNum.setText("" + shu);
                        mData.setSkuNum(shu);
                        // Reports the new count together with the adapter position of the row.
                        cartInterface.onNum(shu, position);
                        // Any entry in mSelectData with the same id gets the new count, and the
                        // whole list is resent through selectList.
                        for (int i = 0; i < mSelectData.size(); i++) {
                            if (mSelectData.get(i).getId().equals(mList.get(position).getId())) {
                                mSelectData.get(i).setSkuNum(shu);
                                cartInterface.selectList(mSelectData);
                            }
                        }
                    }
                });
                //监听减号 将数据回调
                ((ViewHolder) holder).reduceBtn.setOnClickListener(v -> {
                    int shu = mData.getSkuNum();
                    // The count never goes below one; at one, a tap on minus does nothing.
                    if (shu > 1) {
                        shu--;
                        ((ViewHolder) holder).itemNum.setText("" + shu);
                        mData.setSkuNum(shu);
                        cartInterface.onNum(shu, position);
                        for (int i = 0; i < mSelectData.size(); i++) {
                            if (mSelectData.get(i).getId().equals(mList.get(position).getId())) {
                                mSelectData.get(i).setSkuNum(shu);
                                cartInterface.selectList(mSelectData);
                            }
                        }
                    }
                });

                ((ViewHolder) holder).itemCartBtn.setOnLongClickListener(v -> false);
                ((ViewHolder) holder).itemCartYouHui.setOnClickListener(v -> cartInterface.couponDialog(mData.getGroupId(), mData.getSpuId()));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.get(position).isGroup()) {
            return GROUP_ITEM_TYPE;
        } else {
            return CHILD_ITEM_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox itemSelectIcon;
        ImageView itemImage;
        TextView itemTitle, itemGuiGe, itemPrice, itemKuCun, itemCartYouHui;
        LinearLayout itemCartBtn;
        RelativeLayout addBtn, reduceBtn;
        TextView itemNum;

        public ViewHolder(View itemView) {
            super(itemView);
            itemSelectIcon = itemView.findViewById(R.id.item_cart_select_icon);
            itemImage = itemView.findViewById(R.id.item_cart_image);
            itemTitle = itemView.findViewById(R.id.item_cart_title);
            itemGuiGe = itemView.findViewById(R.id.item_cart_guige);
            itemPrice = itemView.findViewById(R.id.item_cart_price);
            itemNum = itemView.findViewById(R.id.item_cart_num);
            itemKuCun = itemView.findViewById(R.id.item_cart_kuCun);
            itemCartBtn = itemView.findViewById(R.id.item_cart_btn);
            addBtn = itemView.findViewById(R.id.item_add_view);
            reduceBtn = itemView.findViewById(R.id.item_reduce_view);
            itemCartYouHui = itemView.findViewById(R.id.item_cart_youHui);
        }
    }

    /**
     * Static holder for store header rows; the outer adapter reads its private fields directly.
     */
    public static class GroupHolder extends RecyclerView.ViewHolder {

        private CheckBox groupCheckBox;
        private TextView companyNameTv;
        private ImageView templateImage;

        public GroupHolder(View itemView) {
            super(itemView);
            groupCheckBox = itemView.findViewById(R.id.item_cart_select_template_icon);
            companyNameTv = itemView.findViewById(R.id.item_template_title);
            templateImage = itemView.findViewById(R.id.item_template_image);
        }
    }

    public void setCartInterface(SelectCartInterface cartInterface) {
        this.cartInterface = cartInterface;
    }

    /**
     * Callbacks the host implements to receive selection, quantity and coupon events from the
     * rows.
     */
    public interface SelectCartInterface {
        void selectId(List<String> ids);

        void selectList(List<NewCartListBean.ResultDTO.CartVoListDTO> list);

        void total(float total);

        void onClick(int position);

        //数量变化回调
        void onNum(int num, int position);

        void couponDialog(String groupId,String spuId);

        void selectStatusChange(boolean isSelect);
    }

    //全选
    public void selectAll(boolean selected) {
        // Headers are set too, so a later header or item click sees the whole cart as ticked or
        // unticked.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSelected(selected);
        }
        List<NewCartListBean.ResultDTO.CartVoListDTO> listDTO = new ArrayList<>();
        listDTO.clear();
        mListId.clear();
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isGroup()) {
                if (mList.get(i).isSelected()) {
                    listDTO.add(mList.get(i));
                    mListId.add(mList.get(i).getId());
                }
            }
        }
        // Reports the ids and rows but not the all-selected flag, since the caller already knows
        // the state it asked for.
        cartInterface.selectId(mListId);
        cartInterface.selectList(listDTO);
        notifyDataSetChanged();
    }

    //取消全选
    public void cancelAll() {
        // The rows are unticked and the reported lists emptied.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSelected(false);
        }
        // The same list instances that earlier calls handed to the listener are emptied, then
        // passed again.
        mSelectData.clear();
        mListId.clear();
        if (cartInterface != null) {
            cartInterface.selectId(mListId);
            cartInterface.selectList(mSelectData);
        }
        notifyDataSetChanged();
    }
}
