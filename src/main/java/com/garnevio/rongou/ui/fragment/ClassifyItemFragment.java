/*
 * Sets up a three-column grid backed by a ClassifyItemAdapter inside a plain Fragment rather than
 * BaseFragment. It fetches nothing, and no data is handed to the adapter here, so the grid shows
 * whatever the adapter holds on its own.
 */
package com.garnevio.rongou.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ui.adapter.ClassifyItemAdapter;

public class ClassifyItemFragment extends Fragment {

    private RecyclerView classifyRv;
    private ClassifyItemAdapter itemAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify_item, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        classifyRv = view.findViewById(R.id.item_classify_recycler);
        // Three items share each row, and the context is given to the adapter after it is
        // attached.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        classifyRv.setLayoutManager(gridLayoutManager);
        itemAdapter = new ClassifyItemAdapter();
        classifyRv.setAdapter(itemAdapter);
        itemAdapter.setContext(getActivity());
    }
}
