/*
 * Shows the distribution summary screen: a container that swaps between a user fragment and an
 * income fragment, two counters filled from the fx endpoint, and a button that opens
 * FxShareActivity. onCreate looks up the views, shows the user fragment first, requests the
 * counters with the token stored in MMKV under "token", then attaches the click handlers. Both tab
 * buttons go through switchFragment, which replaces whatever fragment is in the container, and
 * each recolours the two tab labels so the chosen one takes the accent colour and the other the
 * grey.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garnevio.rongou.R;
import com.garnevio.rongou.api.RetrofitClient;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.base.BaseFragment;
import com.garnevio.rongou.bean.FxBean;
import com.garnevio.rongou.ui.fragment.FxIncomeFragment;
import com.garnevio.rongou.ui.fragment.FxUserFragment;
import com.garnevio.rongou.util.MMKVUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FenXiaoActivity extends BaseActivity {
    private ImageView ivBack;
    private FragmentManager manager;
    private FxUserFragment userFragment;
    private FxIncomeFragment incomeFragment;
    private TextView userText;
    private TextView incomeText;
    private TextView userNum;
    private TextView incomeNum;
    private ImageView mShare;
    private LinearLayout fxUserBtn;
    private LinearLayout fxIncomeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_fen_xiao);
        // The manager must be set before initFragment, because switchFragment uses it to begin
        // each transaction.
        manager = getSupportFragmentManager();

        ivBack = findViewById(R.id.fen_xiao_iv_back);
        ivBack.setOnClickListener(v->{
            finish();
        });

        // initView runs first because initData and onClickView both dereference the views it looks
        // up; calling them earlier would throw a NullPointerException.
        initView();
        initFragment();
        initData();
        onClickView();
    }

    private void onClickView() {
        // Selecting a tab does not reload any data; the same two fragment instances created in
        // initFragment are put back into the container each time.
        fxUserBtn.setOnClickListener(v->{
            switchFragment(userFragment);
            userText.setTextColor(Color.parseColor("#6B65F6"));
            incomeText.setTextColor(Color.parseColor("#333333"));
        });

        fxIncomeBtn.setOnClickListener(v->{
            switchFragment(incomeFragment);
            incomeText.setTextColor(Color.parseColor("#6B65F6"));
            userText.setTextColor(Color.parseColor("#333333"));
        });

        mShare.setOnClickListener(v->{
            startActivity(new Intent(FenXiaoActivity.this, FxShareActivity.class));
        });
    }

    private void initFragment() {
        userFragment = new FxUserFragment();
        incomeFragment = new FxIncomeFragment();
        switchFragment(userFragment);
    }

    /**
     * replace removes any fragment currently in fx_frame before adding the given one, so only one
     * of the two is attached at a time; commit schedules the change rather than running it at
     * once.
     */
    private void switchFragment(BaseFragment baseFragment) {
        FragmentTransaction beginTransaction = manager.beginTransaction();
        beginTransaction.replace(R.id.fx_frame, baseFragment);
        beginTransaction.commit();
    }

    private void initData() {
        String token = MMKVUtil.getMmkv().decodeString("token");
        RetrofitClient.getInstance().apiService().fx(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FxBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FxBean fxBean) {
                        // Only a 200 code updates the counters; other codes and failed requests
                        // leave the layout's own text in place. Concatenating with an empty string
                        // hands setText a string, so a value of 12 is shown as "12".
                        if (fxBean.getCode() == 200){
                            userNum.setText(""+ fxBean.getResult().getUserNum());
                            incomeNum.setText(""+fxBean.getResult().getIncome());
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

    private void initView() {
        mShare = findViewById(R.id.fx_share_btn);
        fxUserBtn = findViewById(R.id.fx_user_btn);
        fxIncomeBtn = findViewById(R.id.fx_income_btn);

        userText = findViewById(R.id.fx_user_text);
        userNum = findViewById(R.id.fx_user_num);

        incomeText = findViewById(R.id.fx_income_text);
        incomeNum = findViewById(R.id.fx_income_num);

    }
}
