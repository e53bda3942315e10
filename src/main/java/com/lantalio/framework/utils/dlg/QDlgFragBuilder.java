/*
 * Builds an android.app.AlertDialog with a title, a message and a positive button, plus an
 * optional negative button; callers get it through newInstance and then call show.
 */
package com.lantalio.framework.utils.dlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 一个或两个按钮的确认对话框；按钮的监听自己 dismiss。
 */
public class QDlgFragBuilder {

    /**
     * Holds the dialog's settings; nothing is built until show is called.
     */
    private final AlertDialog.Builder builder;

    private QDlgFragBuilder(Context context, String title, String message, String positiveText,
            DialogInterface.OnClickListener positiveListener) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener);
    }

    public static QDlgFragBuilder newInstance(Context context, String title, String message, String positiveText,
            DialogInterface.OnClickListener positiveListener, String negativeText,
            DialogInterface.OnClickListener negativeListener) {
        QDlgFragBuilder dlg = new QDlgFragBuilder(context, title, message, positiveText, positiveListener);
        // Added after the positive button; a null listener leaves a button that only closes the
        // dialog.
        dlg.builder.setNegativeButton(negativeText, negativeListener);
        return dlg;
    }

    /**
     * 只有一个按钮。
     *
     * @param unused 调用方都传 -1，不使用
     */
    public static QDlgFragBuilder newInstance(Context context, String title, String message, String positiveText,
            DialogInterface.OnClickListener positiveListener, int unused) {
        return new QDlgFragBuilder(context, title, message, positiveText, positiveListener);
    }

    public void show() {
        // Each call builds and shows a new dialog from the same settings.
        builder.show();
    }
}
