package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.click;
import static com.solrelor.bbyz.GameHost.text;
import static org.junit.Assert.assertEquals;

import com.solrelor.msdk.member.activity.LoginActivity;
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

        helper.showLoginView();
        LoginActivity login = GameHost.next(LoginActivity.class);
        click(login, "游客登录");
        GameHost.await(login::isFinishing);
        assertEquals(1, server.guestCount());
        VisitorLoginActivity visitor = GameHost.next(VisitorLoginActivity.class);
        String shown = text(visitor, R.id.txtVisitorId);
        assertEquals(true, shown.matches("游客\\d+"));

        visitor.findViewById(R.id.btnLogin).performClick();
        assertEquals("#gid|" + shown.substring(2), server.tokenOwner(helper.getToken()));

        helper.showLoginView();
        LoginActivity again = GameHost.next(LoginActivity.class);
        click(again, "游客登录");
        assertEquals(shown, text(GameHost.next(VisitorLoginActivity.class), R.id.txtVisitorId));
        assertEquals(1, server.guestCount());
    }
}
