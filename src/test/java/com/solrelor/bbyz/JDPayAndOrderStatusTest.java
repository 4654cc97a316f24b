/*
 * Sends a JD pay request straight through the SDK's request class and waits for its answer code on
 * a Caller. The server records the order, and the result must carry the server's profile id and
 * trade number together with the amount and currency. A request with a null first argument is
 * refused with code 122, and an order status request for the recorded trade must reach the server
 * exactly once.
 */
package com.solrelor.bbyz;

import static org.junit.Assert.assertEquals;

import com.solrelor.msdk.billing.api.GetOrderPaymentStatusRequest;
import com.solrelor.msdk.billing.api.JDPayProcessRequest;
import com.solrelor.msdk.billing.models.jdpay.JDPayProcessResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JDPayAndOrderStatusTest {

    @Test
    public void aJDOrderCarriesTheServersFieldsAndItsStatusIsAsked() {
        StandInServer server = StandInServer.start();
        GameHost.start();
        GameHost.Caller<JDPayProcessResult> caller = new GameHost.Caller<>();
        new JDPayProcessRequest("payer06", "71", GameHost.product("bill-jd", 800), caller);
        caller.await(121);
        StandInServer.Order order = server.orders().get(0);
        // ext1 joins the product's code, its count, the value 41, the bill number and the sign
        // with bars.
        assertEquals("prod_60|1|41|bill-jd|sig-bill-jd", order.form.get("ext1"));
        assertEquals(order.profileId, caller.data.ProfileId);
        assertEquals(order.tid, caller.data.TradeNum);
        assertEquals("800", caller.data.TradeAmount);
        assertEquals("CNY", caller.data.Currency);

        GameHost.Caller<JDPayProcessResult> refused = new GameHost.Caller<>();
        new JDPayProcessRequest(null, "71", GameHost.product("bill-jd2", 800), refused);
        refused.await(122);
        assertEquals("订单信息不完整", refused.message);

        new GetOrderPaymentStatusRequest(order.tid);
        GameHost.await(() -> order.statusQueries == 1);
    }
}
