/*
 * Integer codes from 1001 to 1007 for page callback messages. Each value is distinct, so a handler
 * can switch on them, and a new code needs a number not already in use.
 */
package com.lantalio.atom.pub.uc.patch.consts;

/**
 * 页面回调消息
 */
public class HandlerCallbacks {
    public static final int MESSAGE_COMPLETE = 1001;
    public static final int MESSAGE_ERROR = 1002;
    public static final int MESSAGE_ERROR_NO_SERVICE_TYPE = 1003;
    public static final int MESSAGE_SCROLL_READY = 1004;
    public static final int MESSAGE_TIME_READY = 1005;
    public static final int MESSAGE_CLOCK = 1006;
    // 与服务器交互错误
    public static final int MESSAGE_SERVER_ERROR = 1007;
}
