/*
 * Single-line TextView that cycles through a list of strings. setList shows the first one, and
 * startScroll posts a main-thread runnable that advances the index every 3 s and then reposts
 * itself. The runnable and the click listener share index, so a tap reports the string on show at
 * that moment. Detaching cancels the pending post, and reattaching resumes it once scrolling has
 * been started.
 */
package com.garnevio.rongou.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the titles of a list one at a time and moves to the next every few seconds. A tap reports
 * the index of the title on show.
 */
public class AutoScrollTextView extends AppCompatTextView {
    private static final long SCROLL_TIME = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> mList = new ArrayList<>();
    private int index = 0;
    private boolean scrolling = false;
    private ClickLisener clickLisener;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mList.size() > 0) {
                // Wraps around: with three titles the index runs 0, 1, 2, 0.
                index = (index + 1) % mList.size();
                setText(mList.get(index));
            }
            // Reposts even when the list is empty, so titles set later start cycling without
            // another startScroll.
            handler.postDelayed(this, SCROLL_TIME);
        }
    };

    public interface ClickLisener {
        void onClick(int position);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setOnClickListener(v -> {
            if (clickLisener != null && mList.size() > 0) {
                clickLisener.onClick(index);
            }
        });
    }

    public void setList(List<String> list) {
        mList = list;
        // Resets to the first title; the next tick of the pending runnable moves on to index 1.
        index = 0;
        setText(mList.size() > 0 ? mList.get(0) : "");
    }

    public void startScroll() {
        scrolling = true;
        // Removing first stops repeated calls from stacking several runnables and speeding up the
        // rotation.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, SCROLL_TIME);
    }

    public void setClickLisener(ClickLisener clickLisener) {
        this.clickLisener = clickLisener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, SCROLL_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }
}
