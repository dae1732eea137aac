/*
 * Fragment counterpart of the activity base: the dialog is built on the hosting activity and lives
 * only until the fragment's view is destroyed.
 */
package com.garnevio.rongou.base;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Owns the one loading indicator of the fragment; it shows over the hosting activity. Requests added to disposables
 * are cancelled when the fragment's view is destroyed.
 */
public class BaseFragment extends Fragment {
    protected final CompositeDisposable disposables = new CompositeDisposable();
    private ProgressDialog loadingDialog;

    public void showLoading() {
        FragmentActivity activity = getActivity();
        // No host, or one that is going away, means there is no window to show on, so the call is
        // dropped.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // clear rather than dispose keeps the composite usable, since the fragment may create a
        // new view and add requests again.
        disposables.clear();
        dismissLoading();
        // Dropped so the next showLoading builds a dialog on whatever activity hosts the fragment
        // at that time.
        loadingDialog = null;
        super.onDestroyView();
    }
}
