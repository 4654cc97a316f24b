/*
 * Covers how payment starts: tryPay refuses before login and with no product, each with code 122.
 * The game's own payGood call, made off the main thread, opens the pay center showing the logged
 * member and the product. Cancelling a pay center through its back button and the dialog's
 * positive button answers the caller with 123 and finishes the screen.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.click;
import static com.solrelor.bbyz.GameHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.billing.activity.PayCenterActivity;
import com.solrelor.msdk.billing.models.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    @Test
    public void thePayCenterShowsTheGamesProductAndAnswersCancel() throws Exception {
        StandInServer server = StandInServer.start();
        GameHost.start();
        GameHost.Caller<PayResult> caller = new GameHost.Caller<>();
        TDreamMSDK.tryPay(GameHost.product("bill-1", 600), caller);
        assertEquals("未登录，无法支付。", caller.message);
        GameHost.loginAs(server, "payer01");
        TDreamMSDK.tryPay(null, caller);
        assertEquals("商品为空，无法支付。", caller.message);
        // Both refusals went to the same caller, so its codes list holds two 122 entries.
        assertEquals("[122, 122]", caller.codes.toString());

        PartnerHelper helper = (PartnerHelper) PartnerHelper.sharedPartnerHelper();
        // payGood runs on its own thread as the game's native side would; after join, idle runs
        // what it posted to the main looper, so the pay center has been started.
        Thread game = new Thread(() -> helper.payGood("bill-2", 300, "30钻石", "s2", "sig-2"));
        game.start();
        game.join();
        GameHost.idle();
        PayCenterActivity fromGame = GameHost.next(PayCenterActivity.class);
        assertEquals("payer01", text(fromGame, R.id.txtLoggedAccont));
        assertEquals("30钻石", text(fromGame, R.id.txtProductName));
        assertEquals("300", text(fromGame, R.id.txtTotalPrice));

        TDreamMSDK.tryPay(GameHost.product("bill-3", 600), caller);
        PayCenterActivity pay = GameHost.next(PayCenterActivity.class);
        click(pay, "返回");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.idle();
        // Index 2 is the third answer to this caller, after the two refusals.
        assertEquals(123, (int) caller.codes.get(2));
        assertTrue(pay.isFinishing());
    }
}
