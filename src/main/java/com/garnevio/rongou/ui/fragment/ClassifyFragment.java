/*
 * Shows categories as a vertical list of groups beside the chosen group's header image and a
 * three-column grid of its child entries. initData fetches the groups with the stored token and,
 * on a 200 code, fills the group list and shows group 0. Picking a group makes classifyAdapter
 * call back with its position. changeItemList then swaps the image and the grid, after which the
 * adapter marks that position selected and redraws. The search bar opens SearchActivity.
 */
package com.garnevio.rongou.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.GroupListBean;
import com.garnevio.rongou.ui.activity.SearchActivity;
import com.garnevio.rongou.ui.adapter.ClassifyAdapter;
import com.garnevio.rongou.ui.adapter.ClassifyGroupListAdapter;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment {

    private RecyclerView classifyTitleRv;
    private ClassifyAdapter classifyAdapter;

    private RecyclerView groupRv;
    private LinearLayout classifySearchBtn;
    private ClassifyGroupListAdapter groupListAdapter;

    private ImageView imageTitle;

    /**
     * Saved in onAttach so the response callback has a context for Glide when it loads group 0's
     * image.
     */
    private Context mContext;
    /**
     * Set to the same result list that classifyAdapter receives, so a position reported by the
     * adapter indexes the same group here.
     */
    private List<GroupListBean.ResultDTO> mList = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        initView(view);
        initData();
        onClickView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void onClickView() {
        classifySearchBtn.setOnClickListener(view -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        // The image and grid are switched before the selection mark moves, and the whole group
        // list is then redrawn to show the new mark.
        classifyAdapter.setSelectSuccessful(indexPosition -> {
            changeItemList(indexPosition);
            classifyAdapter.setIndexSelect(indexPosition);
            classifyAdapter.notifyDataSetChanged();
        });
    }

    private void initData() {
        showLoading();
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().groupList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(GroupListBean groupListBean) {
                        // Non-200 codes show the server's message and leave the lists as they
                        // were.
                        if (groupListBean.getCode() == 200) {
                            mList = groupListBean.getResult();
                            classifyAdapter.setData(groupListBean.getResult());
                            // Group 0 is shown first after loading, when there is one.
                            if (mList.size() > 0) {
                                Glide.with(mContext).load(mList.get(0).getGroupImg()).into(imageTitle);
                                groupListAdapter.setChildListDTOList(groupListBean.getResult().get(0).getChildlist());
                            }
                        } else {
                            new ToastUtil().showShortToast(getActivity(), groupListBean.getMessage());
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only closes the loading indicator, so the screen keeps
                        // whatever lists it already had.
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView(View view) {
        imageTitle = view.findViewById(R.id.list_image_title);
        groupRv = view.findViewById(R.id.group_list_Rv);
        classifySearchBtn = view.findViewById(R.id.classify_search_btn);
        classifyTitleRv = view.findViewById(R.id.classify_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        classifyTitleRv.setLayoutManager(linearLayoutManager);
        classifyAdapter = new ClassifyAdapter();
        classifyTitleRv.setAdapter(classifyAdapter);
        classifyAdapter.setContext(getActivity());
        // At first creation mList is still empty, and the adapter gets that empty list until the
        // response replaces it.
        classifyAdapter.setData(mList);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        groupRv.setLayoutManager(gridLayoutManager);
        groupListAdapter = new ClassifyGroupListAdapter();
        groupRv.setAdapter(groupListAdapter);
        groupListAdapter.setContext(getActivity());

        // This block only runs when the view is rebuilt after a load, because mList outlives the
        // view. The rebuilt screen then starts on group 0 again without waiting for the new
        // request.
        if (mList.size() > 0) {
            groupListAdapter.setChildListDTOList(mList.get(0).getChildlist());
            Glide.with(getActivity()).load(mList.get(0).getGroupImg()).into(imageTitle);
        }
    }

    /**
     * Takes an index into mList from the adapter callback. For i = 2, it loads group 2's image and
     * child list and redraws the grid.
     */
    private void changeItemList(int i) {
        Glide.with(getActivity()).load(mList.get(i).getGroupImg()).into(imageTitle);
        groupListAdapter.setChildListDTOList(mList.get(i).getChildlist());
        groupListAdapter.notifyDataSetChanged();
    }


}
