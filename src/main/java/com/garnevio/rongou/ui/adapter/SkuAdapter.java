package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.ProductDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView adapter for one spec's option labels. mList holds one code per label: 0 selected, 1
 * selectable, 2 grayed. setResultDTO only ever adds 1 or 2.
 */
public class SkuAdapter extends BaseAdapter {

    private List<Integer> mList = new ArrayList<>();

    private List<ProductDetailBean.ResultDTO.SkuVoListDTO> mSelectList = new ArrayList<>();

    private List<ProductDetailBean.ResultDTO.SkuVoListDTO> mData = new ArrayList<>();

    String mVal = "";

    private ProductDetailBean.ResultDTO resultDTO;
    private List<String> itemData;    //List集合作为adapter的数据
    private LayoutInflater inflater; //用于加载条目布局
    private int statusItem = 0;

    //创建构造函数
    public SkuAdapter(List<String> itemData, Context context){
        this.itemData = itemData;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A label counts as available when some SKU's specParam holds it as a quoted JSON string, so
     * "L" does not match an SKU of "XL". Codes are appended and never cleared, so a second call
     * doubles mList, and getView reads only the first batch.
     */
    public void setResultDTO(ProductDetailBean.ResultDTO resultDTO){
        this.resultDTO = resultDTO;

        for (int a = 0;a < itemData.size();a++){

            int matches = 0;

            for (int s = 0;s < resultDTO.getSkuVoList().size();s++){
                if (resultDTO.getSkuVoList().get(s).getSpecParam().contains("\"" + itemData.get(a) + "\"")){
                    matches ++;
                }
            }

            // 1：有对应规格可选，2：无对应规格（置灰）
            if (matches > 0){
                mList.add(1);
            }else {
                mList.add(2);
            }

        }
        notifyDataSetChanged();
    }


    //用于获得数据集的大小
    @Override
    public int getCount() {
        return itemData.size();
    }

    //用于获得数据集中的某一项
    @Override
    public Object getItem(int i) {
        return itemData.get(i);
    }

    //用于获得某一项的id值
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Must not run before setResultDTO. mList.get(position) throws while mList is still empty.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView =  inflater.inflate(R.layout.item_gridview_text,null);

            holder.title = convertView.findViewById(R.id.item_text_size_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Log.d("dhjskahdjksa", "getView: ------------" + itemData.get(position));

        // Each case sets both the background and the text color, so a recycled convertView never
        // keeps another item's look.
        switch (mList.get(position)){

            case 0:

                holder.title.setBackgroundResource(R.drawable.shape_gridview_zs);
                holder.title.setTextColor(Color.parseColor("#875DE8"));

                break;
            case 1:

                holder.title.setBackgroundResource(R.drawable.shape_gridview_hs);
                holder.title.setTextColor(Color.parseColor("#333333"));

                break;
            case 2:

                holder.title.setBackgroundResource(R.drawable.shape_gridview_gray);
                holder.title.setTextColor(Color.parseColor("#999999"));

                break;

        }

        holder.title.setText(itemData.get(position));

        // Taps do nothing unless a listener has been set, and do nothing on grayed items. A tap
        // reports the position and statusItem as the tap left it (1 selected, 0 unselected).
        // statusItem is a single flag for the whole grid, not one per item: one tap draws the
        // tapped item as selected, and the next tap on any item draws that item as unselected. The
        // look is changed directly on the view and mList is not updated, so a redraw brings back
        // the colors stored in mList.
        holder.title.setOnClickListener(v -> {

            if (itemClickListener != null){

                if (mList.get(position) == 2){

                }else{

                    String val = itemData.get(position);

                    Log.d("ftxazd", "getView: ----------" + itemData.get(position));

                    if (statusItem == 0){

                        selectData(val);

                        holder.title.setBackgroundResource(R.drawable.shape_gridview_zs);
                        holder.title.setTextColor(Color.parseColor("#875DE8"));
                        statusItem = 1;
                    }else {
                        holder.title.setBackgroundResource(R.drawable.shape_gridview_hs);
                        holder.title.setTextColor(Color.parseColor("#333333"));
                        statusItem = 0;
                    }
                    itemClickListener.onItemClick(position, statusItem);

                }

            }


        });

        return convertView;
    }

    //点击事件接口
    public interface onItemClickListener{
        void onItemClick(int position,int status);
    }

    /**
     * When val equals mVal, every SKU whose spec contains val is appended to mSelectList, so
     * repeated calls add duplicates. Otherwise it only logs the matching SKUs already in
     * mSelectList. mVal is never changed here.
     */
    private void selectData(String val){

        if (mVal.equals(val)){

            for (int a = 0;a < resultDTO.getSkuVoList().size();a++){
                if (resultDTO.getSkuVoList().get(a).getSpecParam().contains(val)){
                    mSelectList.add(resultDTO.getSkuVoList().get(a));
                }
            }

        }else {


            for (int a = 0;a < mSelectList.size();a++){

                if (mSelectList.get(a).getSpecParam().contains(val)){

                    Log.d("ftxazd", "selectData: -------" + mSelectList.get(a));

                }

            }

        }

    }

    private onItemClickListener itemClickListener;

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final class ViewHolder{

        public TextView title;

    }

}
