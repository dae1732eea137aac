// Stand-in for the JPush client API (not served): the calls the app makes are no-ops; nothing goes to the network.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Every call here does nothing, while JPush's calls start its push service and register aliases.
 */
public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean enable) {
    }

    public static void setChannel(Context context, String channelName) {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
