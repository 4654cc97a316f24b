/*
 * Shows an alert with a fixed title, the given message and one button that only dismisses it.
 */
package com.solrelor.msdk.framework.ui;

import android.app.AlertDialog;
import android.content.Context;

public class MessageBox {

    /**
     * 以对话框显示提示信息，一个按钮关闭对话框。
     */
    public static void show(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
