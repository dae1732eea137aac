/*
 * Subclasses the JPush JCommonService without adding or overriding any members.
 */
package com.garnevio.rongou.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
