/*
 * Stand-in for Alipay's client (com.alipay.sdk.app.PayTask): the Alipay app is a host that is not
 * rebuilt here. It keeps the order it is handed and answers in Alipay's result format, unpaid
 * (6001, user cancelled) unless a test's own call to answerPaid(true) says otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid = false;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        if (paid) {
            return "resultStatus={9000};memo={支付成功};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** Only a test calls this, playing the person who pays in the Alipay app. */
    public static void answerPaid(boolean value) {
        paid = value;
    }

    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }
}
