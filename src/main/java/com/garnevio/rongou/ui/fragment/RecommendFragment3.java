/*
 * Shows one home-template section as a vertical list using RecommendRvAdapter2 inside the
 * fragment_recommend layout. initView creates the adapter and binds it to an empty ResultDTO.
 * initData then replaces that data with the Serializable stored under "data" in the fragment
 * arguments, if any arguments were given.
 */
package com.garnevio.rongou.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.TemplateHomeBean;
import com.garnevio.rongou.ui.adapter.RecommendRvAdapter2;

import lombok.SneakyThrows;

public class RecommendFragment3 extends BaseFragment {
    private RecyclerView recyclerView;
    private RecommendRvAdapter2 rvAdapter;
    /**
     * The empty default lets the adapter be bound before arguments are read.
     */
    private TemplateHomeBean.ResultDTO resultDTO=new TemplateHomeBean.ResultDTO();

    @SneakyThrows
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        initView(view);
        // Must run after initView, which creates the adapter it updates.
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle=getArguments();
        if(bundle!=null){
            // When the arguments lack a "data" key, getSerializable returns null and the adapter
            // receives null.
            resultDTO= (TemplateHomeBean.ResultDTO) bundle.getSerializable("data");
            rvAdapter.setList(resultDTO);
        }



    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recommend_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        rvAdapter = new RecommendRvAdapter2();
        rvAdapter.setContext(getActivity());
        rvAdapter.setList(resultDTO);
        recyclerView.setAdapter(rvAdapter);
    }
}
