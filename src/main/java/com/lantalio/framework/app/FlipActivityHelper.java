/*
 * The constructor ignores its activity and the class keeps no state.
 */
package com.lantalio.framework.app;

import android.app.Activity;

/**
 * 右滑返回的辅助类。本模块只创建它，不调用它的方法，所以构造没有副作用，也不做任何事。
 */
public class FlipActivityHelper {

    public FlipActivityHelper(Activity activity) {
    }
}
