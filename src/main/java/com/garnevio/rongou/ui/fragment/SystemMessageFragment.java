/*
 * Shows the first page of system messages in a vertical list and lets the user delete or open each
 * one. onCreateView reads the token once, builds the list, loads the page and then hooks the
 * adapter's delete and detail callbacks. Both actions post to messageOperation with a state code.
 * A successful delete reloads the page, and a successful view opens the detail screen with the
 * html saved in mHtml.
 */
package com.garnevio.rongou.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.SystemMessageBean;
import com.garnevio.rongou.ui.activity.MessageDetailActivity;
import com.garnevio.rongou.ui.adapter.SystemMessageAdapter;
import com.garnevio.rongou.util.FastClickUtils;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SystemMessageFragment extends BaseFragment {

    /**
     * Read from MMKV once per view creation and sent with every request.
     */
    private String token;
    /**
     * Set on each detail tap and read when that request's reply arrives, so overlapping taps open
     * the html of the latest one.
     */
    private String mHtml;
    private RecyclerView sysRv;
    private SystemMessageAdapter systemMessageAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_system_message, container, false);

        token = MMKVUtil.getMmkv().decodeString("token");

        // initView must run first, because initData's callback and onClickView both use the
        // adapter it creates.
        initView(root);
        
        initData();
        onClickView();

        return root;
    }

    private void onClickView() {
        systemMessageAdapter.setSystemDelInterface(new SystemMessageAdapter.SystemDelInterface() {
            // Only the dialog's confirm button posts the delete, with state -1; cancelling sends
            // nothing.
            @Override
            public void onClickDel(String id) {
                //未删除的，删除消息
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setTitle("是否删除此消息？")
                        .setPositiveButton("确定", (dialog, which) -> messageOperation(id, -1))
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                alertDialog.create().show();

            }

            // The detail screen opens only after the server answers 200 to this view request.
            @Override
            public void onClickDetail(String id, String html) {
                mHtml = html;
                //点击查看消息，一步走，
                messageOperation(id, 1);
            }
        });
    }

    /**
     * Posts the message id, the state and a fixed type of 1. On code 200, state 1 opens the detail
     * screen, and any other state, such as -1 from delete, reloads the list.
     */
    private void messageOperation(String id, int state) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("state", state);
        map.put("type", 1);
        RetrofitClient.getInstance().apiService().messageOperation(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        if (baseBean.getCode() == 200){
                            //如果删除，就重新获取
                            if (state == 1){
                                //成功查看
                                if (FastClickUtils.isClickAllowed()) {
                                    Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                                    // The html travels as the webData extra, and the activity
                                    // opens only when FastClickUtils.isClickAllowed returns true.
                                    intent.putExtra("webData", mHtml);
                                    getActivity().startActivity(intent);

                                }
                            }else {
                                initData();
                            }
                        }else {
                            // Any code other than 200 only shows the server message as a centred
                            // toast, and the list stays as it was.
                            new ToastUtil().showShortToastCenter(getActivity(), baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Always asks for page 1 with 10 records, so at most ten messages are shown. A 200 reply
     * replaces the adapter's list, and other codes keep the old one.
     */
    private void initData() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        RetrofitClient.getInstance().apiService().sysMessage(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SystemMessageBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull SystemMessageBean systemMessageBean) {
                        if (systemMessageBean.getCode() == 200){
                            systemMessageAdapter.setList(systemMessageBean.getResult().getRecords());
                        }
                        // dismissLoading runs here and in onError, so the indicator set by
                        // showLoading is cleared on every outcome.
                        dismissLoading();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView(View view) {
        sysRv = view.findViewById(R.id.system_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        sysRv.setLayoutManager(linearLayoutManager);
        systemMessageAdapter = new SystemMessageAdapter();
        sysRv.setAdapter(systemMessageAdapter);
        systemMessageAdapter.setContext(getActivity());
    }


}
