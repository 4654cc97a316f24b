/*
 * Drives a guest through two ways of becoming a member: registering from the guest screen's bind
 * button, and the separate bind screen. The phone and account register tabs are each tried first
 * after server.omitNext("guest_id"), and each screen must stay open. A plain account registration
 * must then bind the guest, log the new member in and give PartnerHelper that member's token.
 * Last, the bind screen binds another name, and the SDK must then start the login screen.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.awaitMessage;
import static com.solrelor.bbyz.GameHost.click;
import static com.solrelor.bbyz.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.member.activity.LoginActivity;
import com.solrelor.msdk.member.activity.RegisterAccountActivity;
import com.solrelor.msdk.member.activity.RegisterActivity;
import com.solrelor.msdk.member.activity.RegisterPhoneActivity;
import com.solrelor.msdk.member.activity.VisitorBindActivity;
import com.solrelor.msdk.member.activity.VisitorLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuestBindTest {

    @Test
    public void aGuestIsBoundByRegistrationAndByTheBindScreen() {
        StandInServer server = StandInServer.start();
        GameHost.start();
        PartnerHelper helper = (PartnerHelper) PartnerHelper.sharedPartnerHelper();
        VisitorLoginActivity visitor = GameHost.guestLogin();
        // The guest's name is read right after guest login, before any bind changes the logged
        // account, so isBound can be asked about the original guest later.
        String guestId = WorkContext.getInstance().getLoggedAccount().getName();

        visitor.findViewById(R.id.btnBind).performClick();
        RegisterActivity register = GameHost.next(RegisterActivity.class);
        TabHost tabs = register.findViewById(R.id.tabHostRegister);
        // Robolectric's TabHost does not start tab activities, so the phone tab is built by hand
        // from its tab intent.
        RegisterPhoneActivity phone = GameHost.open(RegisterPhoneActivity.class, GameHost.tabIntent(tabs, "PhoneRegister"));
        type(phone, R.id.txtPhone, "13900139000");
        awaitMessage(() -> click(phone, "获取验证码"));
        // The captcha is read back from what the server sent to this phone, so it matches whatever
        // code the server made.
        type(phone, R.id.txtCaptcha, server.sms("13900139000"));
        type(phone, R.id.txtPassword, "phonepw2");
        server.omitNext("guest_id");
        awaitMessage(() -> click(phone, "注册"));
        // awaitMessage returns only once a dialog other than a progress dialog appears, so the
        // answer has been handled when this check runs.
        assertFalse("a bind that the server does not confirm is no bind", phone.isFinishing());

        RegisterAccountActivity account = GameHost.open(RegisterAccountActivity.class, GameHost.tabIntent(tabs, "AccountRegister"));
        type(account, R.id.txtUserId, "bound00");
        type(account, R.id.txtPassword, "boundpw1");
        server.omitNext("guest_id");
        awaitMessage(() -> click(account, "注册"));
        assertFalse("a bind that the server does not confirm is no bind", account.isFinishing());
        // Second attempt with nothing omitted; no dialog is awaited here, so success is detected
        // by the screen finishing instead.
        type(account, R.id.txtUserId, "bound01");
        type(account, R.id.txtPassword, "boundpw1");
        click(account, "注册");
        GameHost.await(account::isFinishing);
        // A bind must show on the server for the original guest, switch the logged account to the
        // new member, and give PartnerHelper a token the server maps to that member.
        assertTrue(server.isBound(guestId));
        IIdentity logged = WorkContext.getInstance().getLoggedAccount();
        assertEquals("bound01", logged.getName());
        assertEquals("bound01", server.tokenOwner(helper.getToken()));

        // Once bound, the guest screen reached again hides its bind button.
        assertEquals(View.GONE, GameHost.guestLogin().findViewById(R.id.btnBind).getVisibility());

        // The bind screen is opened with an empty intent, so it gets no extras here.
        VisitorBindActivity bind = GameHost.open(VisitorBindActivity.class, new Intent());
        type(bind, R.id.txtUserId, "bound02");
        type(bind, R.id.txtPassword, "boundpw2");
        assertEquals("账号绑定成功", awaitMessage(() -> click(bind, "绑定")));
        assertEquals("bound02", WorkContext.getInstance().getLoggedAccount().getName());
        assertEquals("bound02", server.tokenOwner(WorkContext.getInstance().getLoggedAccount().getLoginToken()));
        // next fails the test unless the last started activity is the login screen.
        GameHost.next(LoginActivity.class);
    }
}
