/*
 * Checks the password-change flow for a member. Before any login, tryChangePassword answers 119 at
 * once. After logging in as changer01 it opens the change screen with the user id filled in; a
 * matching old and new password give the success message, and going back answers 120 and opens a
 * login screen again. Logging in there with the new password yields a fresh token that the server
 * ties to changer01.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.awaitMessage;
import static com.solrelor.bbyz.GameHost.click;
import static com.solrelor.bbyz.GameHost.text;
import static com.solrelor.bbyz.GameHost.type;
import static org.junit.Assert.assertEquals;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.framework.utility.SHA1;
import com.solrelor.msdk.member.activity.ChangePasswordActivity;
import com.solrelor.msdk.member.activity.LoginActivity;
import com.solrelor.msdk.member.models.ChangePasswordResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void aLoggedMemberChangesThePasswordAndLogsInWithTheNewOne() {
        StandInServer server = StandInServer.start();
        // The account is seeded with the SHA-1 hex of its password, as SHA1Digest produces it.
        server.addAccount("changer01", SHA1.SHA1Digest("before01"));
        GameHost.start();
        PartnerHelper helper = (PartnerHelper) PartnerHelper.sharedPartnerHelper();
        GameHost.Caller<ChangePasswordResult> caller = new GameHost.Caller<>();
        TDreamMSDK.tryChangePassword(caller);
        assertEquals(119, (int) caller.codes.get(0));

        helper.showLoginView();
        LoginActivity login = GameHost.next(LoginActivity.class);
        type(login, R.id.txtUserId, "changer01");
        type(login, R.id.txtPassword, "before01");
        click(login, "登录");
        // A non-empty token is taken as the sign that the login finished.
        GameHost.await(() -> !helper.getToken().isEmpty());

        // The same caller is reused, so its codes build up: index 0 holds 119 and index 1 will
        // hold 120.
        TDreamMSDK.tryChangePassword(caller);
        ChangePasswordActivity change = GameHost.next(ChangePasswordActivity.class);
        assertEquals("changer01", text(change, R.id.txtUserId));
        type(change, R.id.txtOldPassword, "before01");
        type(change, R.id.txtNewPassword, "after001");
        type(change, R.id.txtNewPasswordConfirm, "after001");
        assertEquals("密码修改成功", awaitMessage(() -> click(change, "确认修改")));
        click(change, "返回");
        assertEquals(120, (int) caller.codes.get(1));

        LoginActivity again = GameHost.next(LoginActivity.class);
        type(again, R.id.txtPassword, "after001");
        // Kept so the wait below detects a new token, not the one from the first login.
        String before = helper.getToken();
        click(again, "登录");
        GameHost.await(() -> !before.equals(helper.getToken()));
        assertEquals("changer01", server.tokenOwner(helper.getToken()));
    }
}
