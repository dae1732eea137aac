/*
 * Shows a product's detail images as a nested vertical list and its purchase notes as HTML in a
 * WebView. The layout manager is set once in the constructor; bindImages builds a new
 * CommodityImageListAdapter each time and loads the HTML string.
 */
package com.garnevio.rongou.ui.commodityholder;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ui.adapter.CommodityImageListAdapter;

import java.util.List;

public class CommodityImageViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView imageRv;
    private CommodityImageListAdapter listAdapter;
    private WebView mWeb;

    public CommodityImageViewHolder(@NonNull View itemView) {
        super(itemView);
        imageRv = itemView.findViewById(R.id.item_image_rv);
        mWeb = itemView.findViewById(R.id.buy_web_view);
        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        imageRv.setLayoutManager(manager);
    }

    public void bindImages(Context context, List<String> listImage, String buyInstruct){
        listAdapter = new CommodityImageListAdapter();
        listAdapter.setContext(context);
        listAdapter.setList(listImage);
        imageRv.setAdapter(listAdapter);

        // With a null base URL the page loads as about:blank, so relative links in buyInstruct
        // have no base to resolve against.
        mWeb.loadDataWithBaseURL(null, buyInstruct, "text/html","UTF-8", null);
    }
}
