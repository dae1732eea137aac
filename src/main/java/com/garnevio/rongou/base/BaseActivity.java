/*
 * Base screen that registers with ActivityCollector in onCreate and unregisters in onDestroy. It
 * lazily builds one ProgressDialog and reuses it across showLoading calls until the screen is
 * destroyed.
 */
package com.garnevio.rongou.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnevio.rongou.util.ActivityCollector;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Registers every screen with ActivityCollector and owns the one loading indicator of the screen; requests added to
 * disposables are cancelled when the screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity {
    protected final CompositeDisposable disposables = new CompositeDisposable();
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    public void showLoading() {
        // Showing a dialog on a finishing or destroyed activity can fail with a bad window token,
        // so the call is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls while the dialog is up do nothing, so a single dismissLoading hides it no
        // matter how many shows came before.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // clear disposes every pending request, so no callback reaches the destroyed screen.
        disposables.clear();
        // The dialog is dismissed before the reference is dropped, so its window does not outlive
        // the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
