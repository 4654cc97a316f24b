/*
 * Follows a Shengft payment from the pay center: the SDK loads the order page in a web view with
 * the order's fields in its query, and the page's JavaScript callback, registered as sdk, reports
 * the outcome. A zero ret_code shows a success dialog, a negative one toasts the server's message,
 * and text that is not JSON toasts a parse error. The refresh button reloads the order page, and
 * opening the screen without a product shows an error while the server records no order.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.billing.activity.PayCenterActivity;
import com.solrelor.msdk.billing.activity.ShengftPayActivity;
import com.solrelor.msdk.billing.web.ShengftPayJSAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShengftPayTest {

    @Test
    public void theShengftPageGetsTheOrderAndItsCallbackShowsTheResult() throws Exception {
        StandInServer server = StandInServer.start();
        GameHost.start();
        GameHost.loginAs(server, "payer04");
        // A null caller is passed; the test follows the screens instead of answers.
        TDreamMSDK.tryPay(GameHost.product("bill-sft", 600), null);
        click(GameHost.next(PayCenterActivity.class), "盛付通");
        ShengftPayActivity shengft = GameHost.next(ShengftPayActivity.class);

        WebView webview = shengft.findViewById(R.id.webview);
        String url = shadowOf(webview).getLastLoadedUrl();
        Uri page = Uri.parse(url);
        assertEquals("/control/mobile_order_receive.php", page.getPath());
        assertEquals("payer04", page.getQueryParameter("u_id"));
        assertEquals("71", page.getQueryParameter("game_id"));
        assertEquals("s1", page.getQueryParameter("area_id"));
        assertEquals("600", page.getQueryParameter("cash"));
        // ch_id here is 24, distinct from the 41 carried inside ext1 below.
        assertEquals("24", page.getQueryParameter("ch_id"));
        assertEquals("prod_60|1|41|bill-sft|sig-bill-sft", page.getQueryParameter("ext1"));
        assertEquals("60钻石", page.getQueryParameter("pname"));

        ShengftPayJSAPI pageApi = (ShengftPayJSAPI) shadowOf(webview).getJavascriptInterface("sdk");
        pageCalls(pageApi, "{\"ret_code\":0,\"ret_msg\":\"ok\",\"tid\":\"T1\"}");
        assertEquals("恭喜，支付成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pageCalls(pageApi, "{\"ret_code\":-90058,\"ret_msg\":\"余额不足\",\"tid\":\"T1\"}");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        pageCalls(pageApi, "not json");
        assertEquals("json解析失败", ShadowToast.getTextOfLatestToast());

        // The page is moved away first, so the check passes only if refresh loads the order URL
        // again.
        webview.loadUrl("about:blank");
        click(shengft, "刷新");
        assertEquals(url, shadowOf(webview).getLastLoadedUrl());

        GameHost.open(ShengftPayActivity.class, new Intent());
        assertEquals("商品为空，无法支付。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing in this test, including the earlier page load, recorded an order on the server.
        assertTrue(server.orders().isEmpty());
    }

    /** Calls the page's callback as the web view does, on its bridge thread. */
    private static void pageCalls(ShengftPayJSAPI pageApi, String json) throws InterruptedException {
        // The callback runs on a separate thread like the web view's bridge; join and then idle
        // let whatever it posted to the main looper show its dialog or toast before the checks.
        Thread bridge = new Thread(() -> pageApi.onPayCompleted(json));
        bridge.start();
        bridge.join();
        GameHost.idle();
    }
}
