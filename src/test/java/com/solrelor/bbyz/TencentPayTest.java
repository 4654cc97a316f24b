/*
 * Pays with Tenpay from the pay center: the Tenpay screen loads the wap gate URL with the token_id
 * that the server put in its order answer. Backing out through the confirm dialog starts the pay
 * center again, which then finishes.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.billing.activity.PayCenterActivity;
import com.solrelor.msdk.billing.activity.TencentPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TencentPayTest {

    @Test
    public void tenpayLoadsTheGateWithTheOrdersTokenAndReturnsToThePayCenter() throws Exception {
        StandInServer server = StandInServer.start();
        GameHost.start();
        GameHost.loginAs(server, "payer05");
        TDreamMSDK.tryPay(GameHost.product("bill-ten", 600), null);
        // The pay center is built from the raw intent with a kept controller, so the same instance
        // can later receive the return intent through newIntent.
        Intent toPayCenter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PayCenterActivity> payCenter = Robolectric.buildActivity(PayCenterActivity.class, toPayCenter).setup();
        click(payCenter.get(), "财付通");
        TencentPayActivity tenpay = GameHost.next(TencentPayActivity.class);

        WebView webview = tenpay.findViewById(R.id.webview);
        // The gate URL loads only after the order answer arrives in the background, so the test
        // waits for any URL.
        GameHost.await(() -> shadowOf(webview).getLastLoadedUrl() != null);
        // The token is read from the server's recorded answer to the first order, so the expected
        // URL follows whatever token the server made.
        String tokenId = new JSONObject(server.orders().get(0).answer).getString("token_id");
        assertEquals("https://wap.tenpay.com/cgi-bin/wappayv2.0/wappay_gate.cgi?token_id=" + tokenId,
                shadowOf(webview).getLastLoadedUrl());

        click(tenpay, "返回");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.idle();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayCenterActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the return intent to the existing pay center must make it finish instead of
        // staying on screen.
        payCenter.newIntent(back);
        assertTrue(payCenter.get().isFinishing());
    }
}
