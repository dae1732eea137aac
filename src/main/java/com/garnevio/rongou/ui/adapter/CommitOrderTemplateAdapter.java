/*
 * Shows one row per group on the order confirmation page, each with a title, an icon, a nested
 * vertical list of its order lines and a remark field. Each bind builds a new CommitOrderAdapter
 * for the nested RecyclerView and hands it the group's lines. Remark text typed by the user is
 * written straight into the ProductsDTO objects of the list passed to setProductsDTOList, so the
 * caller reads remarks back from those same objects.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.CommitOrderBean;

import java.util.ArrayList;
import java.util.List;

public class CommitOrderTemplateAdapter extends RecyclerView.Adapter<CommitOrderTemplateAdapter.ViewHolder> {
    private List<CommitOrderBean.ResultDTO.ProductsDTO> productsDTOList = new ArrayList<>();
    private Context context;
    /**
     * Refers only to the inner adapter created by the most recent bind; each row's RecyclerView
     * keeps its own.
     */
    private CommitOrderAdapter commitOrderAdapter;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setProductsDTOList(List<CommitOrderBean.ResultDTO.ProductsDTO> list) {
        productsDTOList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommitOrderTemplateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_commit_order_template_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommitOrderTemplateAdapter.ViewHolder holder, int position) {
        CommitOrderBean.ResultDTO.ProductsDTO dto = productsDTOList.get(position);

        holder.templateTitle.setText(dto.getCompanyName());
        Glide.with(context).load(dto.getCompanyPic()).into(holder.templateIcon);
        // A new layout manager and inner adapter are made on every bind, so a recycled row drops
        // whatever nested list it showed before.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.templateRv.setLayoutManager(manager);
        commitOrderAdapter = new CommitOrderAdapter();
        holder.templateRv.setAdapter(commitOrderAdapter);
        // The context is set before the data so that it is in place when the inner list inflates
        // its rows.
        commitOrderAdapter.setContext(context);
        commitOrderAdapter.setData(dto.getList());

    }

    @Override
    public int getItemCount() {
        return productsDTOList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView templateIcon;
        TextView templateTitle;
        RecyclerView templateRv;
        EditText mRemake;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            templateIcon = itemView.findViewById(R.id.item_shangDian_image);
            templateTitle = itemView.findViewById(R.id.item_shangDian_name);
            templateRv = itemView.findViewById(R.id.item_template_commit_order_Rv);
            mRemake = itemView.findViewById(R.id.item_edit_remake);
            // Typing goes straight into the remark of the store this row shows.
            mRemake.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher is attached once per holder in the constructor, and the holder
                    // is rebound to different rows, so the position is read at each change instead
                    // of being captured.
                    productsDTOList.get(getAdapterPosition()).setRemake(s.toString());
                }
            });
        }
    }
}
