/*
 * On every broadcast it receives, creates a WeChat API object for the receiving context and
 * registers a fixed app id with WeChat. The intent's contents are never read.
 */
package com.solrelor.msdk.billing.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 将应用ID注册到微信
        String appId = "YOUR_WEIXIN_RECEIVER_APP_ID";
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
    }
}
