/*
 * Shows short toasts at the default position or centred, and does nothing when the context or the
 * text is null.
 */
package com.garnevio.rongou.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts; a null context or text shows nothing.
 */
public class ToastUtil {

    public ToastUtil() {
    }

    public void showShortToast(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        // The application context lets the toast outlive the screen that asked for it.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showShortToastCenter(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        // Zero offsets put the toast exactly in the centre of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
