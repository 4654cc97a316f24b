/*
 * Checks what launching the game does: the native side is told afterInitSDK, and the first server
 * event is sdk_init with app id 71, channel 41 and a 320 by 470 screen. The login screen then
 * opens with its id, password and close views. The pay result and assist screens are also built to
 * show they start with no extras.
 */
package com.solrelor.bbyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solrelor.msdk.billing.activity.PayResultActivity;
import com.solrelor.msdk.member.activity.AssistActivity;
import com.solrelor.msdk.member.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchingTheGameStartsTheSdkPublishesInitAndOpensTheLogin() throws Exception {
        StandInServer server = StandInServer.start();
        // The mark is taken before start, so the init call made during launch falls after it.
        long mark = GameHost.nativeMark();
        zhishangtanbing game = GameHost.start();
        System.out.println("started " + game.getClass().getName() + " as " + game.getPackageName());

        assertTrue(GameHost.nativeCallsSince(mark).contains("afterInitSDK()"));
        // The init event is sent in the background, so the test waits for any event before reading
        // the first.
        GameHost.await(() -> !server.events().isEmpty());
        Map<String, String> event = server.events().get(0);
        assertEquals("71", event.get("app_id"));
        assertEquals("41", event.get("ch_id"));
        JSONObject data = new JSONObject(event.get("data"));
        assertEquals("sdk_init", data.getString("event"));
        assertEquals(320, data.getInt("scr_width"));
        assertEquals(470, data.getInt("scr_height"));

        ((PartnerHelper) PartnerHelper.sharedPartnerHelper()).showLoginView();
        LoginActivity login = GameHost.next(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.txtUserId));
        assertNotNull(login.findViewById(R.id.txtPassword));
        assertNotNull(login.findViewById(R.id.btnClose));

        // These are only set up; the test passes if building them throws nothing.
        Robolectric.buildActivity(PayResultActivity.class).setup();
        Robolectric.buildActivity(AssistActivity.class).setup();
    }
}
