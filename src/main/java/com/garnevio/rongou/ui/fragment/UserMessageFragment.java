/*
 * Loads the first page of user messages into a list and handles the adapter's two callbacks.
 * Delete asks for confirmation, then sends the delete operation and reloads the list. Open sends
 * the read operation and, when the server answers 200, opens the linked order. The token read once
 * in onCreateView goes with every request, and mSkipId carries the tapped message's order id from
 * the click into the asynchronous response. A non-200 answer to an operation shows the server's
 * message as a centred toast.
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
import com.garnevio.rongou.bean.UserMessageBean;
import com.garnevio.rongou.ui.activity.OrderDetailActivity;
import com.garnevio.rongou.ui.adapter.UserMessageAdapter;
import com.garnevio.rongou.util.FastClickUtils;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.util.ToastUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists user messages, the second tab of MessageActivity. Like SystemMessageFragment, deleting
 * and opening a message both send messageOperation, here with type 2. A user message carries no
 * HTML; its skipId is the order it is about, which opens in OrderDetailActivity.
 */
public class UserMessageFragment extends BaseFragment {

    /**
     * Read once when the view is created; a token that changes later is not picked up until the
     * view is rebuilt.
     */
    private String token;
    private String mSkipId;
    private RecyclerView userRv;
    private UserMessageAdapter userMessageAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_message, container, false);
        token = MMKVUtil.getMmkv().decodeString("token");
        // initView must run first, because both initData's response and onClickView use the
        // adapter it creates.
        initView(root);
        initData();
        onClickView();
        return root;
    }

    private void onClickView() {
        userMessageAdapter.setUserDelMessageInterFace(new UserMessageAdapter.userDelMessageInterFace() {
            @Override
            public void onClickDel(String id) {
                //删除消息
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setTitle("是否删除此消息？")
                        .setPositiveButton("确定", (dialog, which) -> messageOperation(id, -1))
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                // Only the positive button deletes; cancel just closes the dialog and sends
                // nothing.
                alertDialog.create().show();
            }

            @Override
            public void onClickDetail(String id, String skipId) {
                // Kept for the response callback; only the last tapped message's skipId is held.
                mSkipId = skipId;
                //点击查看消息
                messageOperation(id, 1);
            }
        });
    }

    /**
     * The delete dialog sends state -1 and opening a message sends state 1. type is always 2.
     */
    private void messageOperation(String id, int state) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("state", state);
        map.put("type", 2);
        // The request runs on an IO thread and its result arrives on the main thread, so onNext
        // can touch views. Each callback captures its own state argument, so every response knows
        // whether it answers an open or a delete.
        RetrofitClient.getInstance().apiService().messageOperation(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull BaseBean baseBean) {
                        // Example: opening a message whose skipId is 12 sends its id, state 1 and
                        // type 2, and on code 200 OrderDetailActivity opens with orderId 12.
                        // Deleting sends state -1 and, on 200, refills the list from page 1.
                        if (baseBean.getCode() == 200) {
                            if (state == 1) {
                                // A message without an order only gets marked read.
                                if (mSkipId != null && !mSkipId.equals("") && FastClickUtils.isClickAllowed()) {
                                    // FastClickUtils' one-second window is shared across the whole
                                    // app, so two quick taps do not each open an order screen.
                                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                    intent.putExtra("orderId", mSkipId);
                                    getActivity().startActivity(intent);
                                }
                            } else {
                                // Any state other than 1 is a delete here, so the list is fetched
                                // again to drop the removed row.
                                initData();
                            }
                        } else {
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
     * Only the first page of 10 records is requested, as for system messages.
     */
    private void initData() {
        // Both onNext and onError dismiss this indicator, so it goes away whatever the response
        // code.
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        RetrofitClient.getInstance().apiService().userMessage(token, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserMessageBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull UserMessageBean userMessageBean) {
                        if (userMessageBean.getCode() == 200) {
                            // A non-200 reply leaves the rows already shown in place.
                            userMessageAdapter.setmList(userMessageBean.getResult().getRecords());
                        }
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
        userRv = view.findViewById(R.id.user_rv);
        // A vertical linear list. setContext runs in the same call, before the first layout pass
        // creates any rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        userRv.setLayoutManager(linearLayoutManager);
        userMessageAdapter = new UserMessageAdapter();
        userRv.setAdapter(userMessageAdapter);
        userMessageAdapter.setContext(getActivity());
    }
}
