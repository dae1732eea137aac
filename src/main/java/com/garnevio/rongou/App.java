/*
 * Starts the app: keeps the application context in a static field, initializes MMKV and LitePal,
 * and starts push only when the stored launch flag is 1.
 */
package com.garnevio.rongou;

import android.app.Application;
import android.content.Context;

import com.garnevio.rongou.util.MMKVUtil;
import com.tencent.mmkv.MMKV;

import org.litepal.LitePal;

import cn.jpush.android.api.JPushInterface;

public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate, so getContext returns null for any caller that runs before this
        // point.
        context = getApplicationContext();
        // MMKV has to be initialized here, before MMKVUtil reads the launch flag below.
        MMKV.initialize(this);
        LitePal.initialize(this);
        // 已同意隐私政策时启动推送（首次同意由LaunchActivity启动）
        if (MMKVUtil.getMmkv().decodeInt("launch", 0) == 1) {
            JPushInterface.init(this);
            JPushInterface.setDebugMode(true);
            JPushInterface.setChannel(this, "channel_1");
        }
    }

    public static Context getContext() {
        return context;
    }
}
