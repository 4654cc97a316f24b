/*
 * Checks that the first guest login makes exactly one guest on the server and shows it as 游客
 * followed by digits, that logging in gives the game a token the server ties to #gid| plus those
 * digits, and that a second guest login shows the same guest without creating another.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.text;
import static org.junit.Assert.assertEquals;

import com.solrelor.msdk.member.activity.VisitorLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void firstGuestLoginCreatesTheGuestAndTheNextReusesIt() {
        StandInServer server = StandInServer.start();
        GameHost.start();
        PartnerHelper helper = (PartnerHelper) PartnerHelper.sharedPartnerHelper();

        VisitorLoginActivity visitor = GameHost.guestLogin();
        assertEquals(1, server.guestCount());
        String shown = text(visitor, R.id.txtVisitorId);
        assertEquals(true, shown.matches("游客\\d+"));

        visitor.findViewById(R.id.btnLogin).performClick();
        // substring(2) drops the two-character 游客 prefix, so 游客1001 gives #gid|1001.
        assertEquals("#gid|" + shown.substring(2), server.tokenOwner(helper.getToken()));

        assertEquals(shown, text(GameHost.guestLogin(), R.id.txtVisitorId));
        assertEquals(1, server.guestCount());
    }
}
