/*
 * setViewShown maps a state code to the view it shows and sets all the others GONE, so at most one
 * view is visible. Views given as null are skipped, and neither the context nor the last
 * constructor argument is kept.
 */
package com.lantalio.patch.util;

import android.content.Context;
import android.view.View;

/**
 * 在内容、出错文字、网络失败和加载中几个视图里只显示一个。视图可以为 null。
 */
public class BusinessStateHelper {

    private final View content;
    private final View loading;
    private final View networkFailed;
    private final View failed;

    public BusinessStateHelper(Context context, View content, View loading, View networkFailed) {
        // Leaves failed null, so state 2 hides every view.
        this(context, content, loading, networkFailed, null, null);
    }

    /**
     * @param failed 状态 2 显示的视图（调用方自己设置文字）
     * @param unused 本模块总传 null，不使用
     */
    public BusinessStateHelper(Context context, View content, View loading, View networkFailed, View failed,
            View unused) {
        this.content = content;
        this.loading = loading;
        this.networkFailed = networkFailed;
        this.failed = failed;
    }

    /**
     * @param state 1 内容，2 出错文字，3 网络失败，5 加载中
     */
    public void setViewShown(int state) {
        // Any other code, such as 0 or 4, hides all four views.
        show(content, state == 1);
        show(failed, state == 2);
        show(networkFailed, state == 3);
        show(loading, state == 5);
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden views take no layout space.
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
