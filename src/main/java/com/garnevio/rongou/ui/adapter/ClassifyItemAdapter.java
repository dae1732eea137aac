/*
 * RecyclerView adapter that inflates item_classify_group_adapter cells and binds nothing into
 * them; the row count comes straight from mList's size.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of ClassifyItemFragment's grid. The fragment passes no data, so the list stays empty.
 */
public class ClassifyItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Object> mList = new ArrayList<>();

    /**
     * Must be called before the RecyclerView lays out, because onCreateViewHolder inflates through
     * this context and LayoutInflater.from needs it non-null.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_classify_group_adapter, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
