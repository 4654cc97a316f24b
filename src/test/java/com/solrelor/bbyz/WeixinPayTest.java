/*
 * Drives WeChat Pay end to end under Robolectric against the local StandInServer. The first pay
 * attempt is refused because no WeChat package is installed. After one is installed through the
 * shadow package manager, the test checks that the request handed to the WXAPIFactory stub matches
 * the stored order answer and carries a correct MD5 sign. It then feeds back two result intents
 * and a refresh broadcast. WXAPIFactory keeps its registered id and last request in static fields,
 * so these steps depend on running in this order.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.awaitMessage;
import static com.solrelor.bbyz.GameHost.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.TDreamMSDKConfig;
import com.solrelor.msdk.billing.activity.PayCenterActivity;
import com.solrelor.msdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeixinPayTest {

    @Test
    public void weixinPayNeedsTheAppThenSendsASignedPayRequest() throws Exception {
        StandInServer server = StandInServer.start();
        // the game on the SDK's test server, whose WeChat Pay URL is http
        ActivityController<zhishangtanbing> game = Robolectric.buildActivity(zhishangtanbing.class);
        TDreamMSDKConfig config = new TDreamMSDKConfig();
        config.setAppId("71");
        config.setChannelId("41");
        config.setDomain(2);
        TDreamMSDK.init(game.get(), config, null);
        game.setup();
        GameHost.loginAs(server, "payer03");
        TDreamMSDK.tryPay(GameHost.product("bill-wx", 600), null);
        PayCenterActivity pay = GameHost.next(PayCenterActivity.class);
        assertEquals("请先安装微信客户端。", awaitMessage(() -> click(pay, "微信支付")));

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = "com.tencent.mm";
        // Once com.tencent.mm is known to the shadow package manager, the second click on the same
        // button is expected to reach WeChat rather than show the message.
        shadowOf(app.getPackageManager()).installPackage(weixin);
        click(pay, "微信支付");
        // The request may arrive after the click returns, so the test waits until the stub has
        // recorded one.
        GameHost.await(() -> WXAPIFactory.getLastRequest() != null);

        // get(0) takes the oldest order the per-JVM server holds, so this relies on no earlier
        // order having been placed in the same JVM; a WeChat order answer carries appid,
        // partnerid, prepayid, package, noncestr, timeStamp and key.
        JSONObject order = new JSONObject(server.orders().get(0).answer);
        PayReq req = (PayReq) WXAPIFactory.getLastRequest();
        assertEquals(order.getString("appid"), WXAPIFactory.getRegisteredAppId());
        assertEquals(order.getString("prepayid"), req.prepayId);
        // Rebuilds the signed string as the six fields in ascending name order, written as
        // name=value and joined by &, with the server's key appended last as &key=.
        String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=" + order.getString("key");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, …) reads the digest as positive, and %032X pads it to 32 uppercase hex
        // digits, so a digest starting with byte 0x0A gives "0A…", not "A…".
        assertEquals(String.format("%032X", new BigInteger(1, md5)), req.sign);
        assertEquals(order.getString("partnerid") + order.getString("package") + order.getString("noncestr")
                + order.getString("timeStamp"), req.partnerId + req.packageValue + req.nonceStr + req.timeStamp);

        // resultIntent takes its command type from the last request, here 5 from PayReq, and
        // setClass aims the intent at the entry activity.
        Intent answer = WXAPIFactory.resultIntent(-2, "用户取消").setClass(app, WXPayEntryActivity.class);
        GameHost.open(WXPayEntryActivity.class, answer);
        assertEquals("微信支付结果：errCode=-2,errStr=用户取消",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The second answer, -1 with text that holds a $ sign, checks that errStr reaches the
        // dialog text unchanged.
        GameHost.open(WXPayEntryActivity.class, WXAPIFactory.resultIntent(-1, "余额不足 $6").setClass(app, WXPayEntryActivity.class));
        assertEquals("微信支付结果：errCode=-1,errStr=余额不足 $6",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // setPackage limits the broadcast to this app, and idle then lets its receiver run;
        // afterwards the stub's registered id is the fixed receiver id rather than the order's
        // appid.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName()));
        GameHost.idle();
        assertEquals("YOUR_WEIXIN_RECEIVER_APP_ID", WXAPIFactory.getRegisteredAppId());
    }
}
