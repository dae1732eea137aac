/*
 * Fragment that only inflates the fragment_fx_profit layout and returns it. It loads no data,
 * keeps no state and sets no listeners, so its content comes from the layout alone.
 */
package com.garnevio.rongou.ui.fxtab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseFragment;

public class FxProfitFragment extends BaseFragment {


    public FxProfitFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_fx_profit, container, false);

    }


}
