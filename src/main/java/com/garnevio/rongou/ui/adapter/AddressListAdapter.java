/*
 * Shows the saved delivery addresses in a RecyclerView, one row per AddressListBean.ResultDTO,
 * with name, phone, a joined address line and a default badge. The owner must call setContext
 * before rows are created and setSelectAddress before any delete or select tap, because click
 * handlers read both. setData replaces the list and redraws every row. Editing is handled here by
 * starting ChangeAddressActivity with the row's bean. Deleting and choosing an address are passed
 * back to the owner through the SelectAddress callback.
 */
package com.garnevio.rongou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garnevio.rongou.R;
import com.garnevio.rongou.bean.AddressListBean;
import com.garnevio.rongou.ui.activity.ChangeAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {

    private Context context;

    private SelectAddress selectAddress;

    /**
     * Starts empty, so getItemCount returns 0 before setData. setData stores the caller's list
     * reference itself rather than a copy.
     */
    private List<AddressListBean.ResultDTO> mData = new ArrayList<>();

    public void setData(List<AddressListBean.ResultDTO> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        AddressListBean.ResultDTO data = mData.get(position);

        holder.itemName.setText(data.getName());

        holder.itemPhone.setText(data.getPhone());

        // The four parts are joined with no separator, and a null part becomes the text "null"
        // through string concatenation.
        String address = data.getProvince() + data.getCity() + data.getDistrict() + data.getDetail();

        Log.d("dsadsadsads", "onBindViewHolder: --------" + address);

        holder.itemAddress.setText(address);

        // Only the value 1 shows the badge. Every other value hides it with GONE, so it takes no
        // space. Both branches set visibility because a recycled row may carry the previous row's
        // state.
        if (data.getIsDefault() == 1) {
            holder.itemDefault.setVisibility(View.VISIBLE);
        } else {
            holder.itemDefault.setVisibility(View.GONE);
        }
        holder.itemChangeAddress.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChangeAddressActivity.class);
            // The whole bean is passed under the key "changData", and the edit screen must read it
            // back with that same key.
            intent.putExtra("changData", data);
            context.startActivity(intent);
        });

        // Only the id is reported. This adapter does not remove the row itself, so the owner must
        // pass the new list through setData.
        holder.itemDelAddress.setOnClickListener(v -> selectAddress.delAddress(data.getId()));

        holder.selectAddressBtn.setOnClickListener(v -> {
            // The chosen address goes back as a Gson JSON string of the whole bean, and the
            // receiver has to parse it again.
            Gson gson = new Gson();
            String s = gson.toJson(data);
            selectAddress.onClick(s);
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemName, itemPhone, itemAddress, itemDelAddress, itemDefault;

        LinearLayout selectAddressBtn;

        TextView itemChangeAddress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemName = itemView.findViewById(R.id.item_address_name);

            itemPhone = itemView.findViewById(R.id.item_address_mobile);

            itemAddress = itemView.findViewById(R.id.item_address);

            itemDefault = itemView.findViewById(R.id.item_default_show);

            itemChangeAddress = itemView.findViewById(R.id.change_address);

            itemDelAddress = itemView.findViewById(R.id.del_address);

            selectAddressBtn = itemView.findViewById(R.id.select_address_item_btn);

        }
    }

    public void setSelectAddress(SelectAddress selectAddress) {
        this.selectAddress = selectAddress;
    }

    /**
     * Implemented by the hosting screen. onClick receives the selected address as JSON, and
     * delAddress receives the id of the row whose delete button was tapped.
     */
    public interface SelectAddress {
        void onClick(String content);

        void delAddress(String id);
    }


}
