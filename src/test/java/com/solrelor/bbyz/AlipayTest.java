/*
 * Drives an Alipay purchase end to end against the test server. The first tap on the Alipay button
 * ends in the cancel toast and tells the game nothing, while the order form and order info it sent
 * are checked. After answerPaid(true), a second tap places a new order; the game gets code 121
 * with that order's ids and the bill number, and the success dialog shows. A request built with a
 * null first argument answers 122 with the incomplete-order message.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alipay.sdk.app.PayTask;
import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.billing.activity.PayCenterActivity;
import com.solrelor.msdk.billing.api.AlipayProcessRequest;
import com.solrelor.msdk.billing.models.PayResult;
import com.solrelor.msdk.billing.models.alipay.AlipayProcessResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    @Test
    public void anAlipayOrderIsPlacedAndOnlyAPaidAnswerReachesTheCaller() throws Exception {
        StandInServer server = StandInServer.start();
        GameHost.start();
        GameHost.loginAs(server, "payer02");
        GameHost.Caller<PayResult> caller = new GameHost.Caller<>();
        TDreamMSDK.tryPay(GameHost.product("bill-9", 600), caller);
        PayCenterActivity pay = GameHost.next(PayCenterActivity.class);

        click(pay, "支付宝");
        GameHost.await(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Order unpaid = server.orders().get(0);
        // ext1 holds five |-separated values, the last two carrying bill-9.
        assertEquals("prod_60|1|41|bill-9|sig-bill-9", unpaid.form.get("ext1"));
        // The order_info the server answered reaches PayTask unchanged.
        assertEquals(new JSONObject(unpaid.answer).getString("order_info"), PayTask.getLastOrderInfo());
        // A cancelled payment sends no code to the game.
        assertTrue(caller.codes.isEmpty());

        PayTask.answerPaid(true);
        click(pay, "支付宝");
        caller.await(121);
        // Each tap places its own order, so the paid one is at index 1.
        StandInServer.Order paid = server.orders().get(1);
        assertEquals(paid.tid, caller.data.getOrderId());
        assertEquals(paid.profileId, caller.data.getProfileId());
        assertEquals("bill-9", caller.data.getBillNo());
        assertEquals("恭喜，支付成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        GameHost.Caller<AlipayProcessResult> refused = new GameHost.Caller<>();
        new AlipayProcessRequest(null, "71", GameHost.product("bill-10", 600), refused);
        refused.await(122);
        assertEquals("订单信息不完整", refused.message);
    }
}
