/*
 * A wrapper around android.app.AlertDialog. Its Builder forwards each setter to a platform builder
 * and returns itself so calls chain. create wraps a newly built platform dialog, and show creates
 * one and displays it.
 */
package com.lantalio.framework.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框：包装一个 android.app.AlertDialog。
 */
public class AlertDialog {

    /**
     * The platform dialog built by Builder.create; show forwards to it.
     */
    private final android.app.AlertDialog dialog;

    private AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /**
     * 包装 android.app.AlertDialog.Builder，每个 setter 返回本 Builder；可以多次 create / show。
     */
    public static class Builder {

        /**
         * Collects every setting; each create builds a new dialog from it.
         */
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /**
         * itemsId names an array resource; a checkedItem of -1 starts with no row checked.
         */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        /**
         * Same as the resource form, with the rows given directly.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        /**
         * Each call returns a new dialog, so two calls give two separate dialogs.
         */
        public AlertDialog create() {
            return new AlertDialog(builder.create());
        }

        /**
         * Creates and shows one dialog and returns it so the caller can keep it.
         */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
