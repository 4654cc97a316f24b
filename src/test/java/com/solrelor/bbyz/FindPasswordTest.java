/*
 * Checks password reset by SMS. From the login screen, the find-password screen requests a code
 * for finder01, types the code the server sent plus the new password twice, and expects the reset
 * message. Back on the login screen, the old password is refused with the wrong-credentials
 * message, and the new one logs in with a token the server ties to finder01.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.awaitMessage;
import static com.solrelor.bbyz.GameHost.click;
import static com.solrelor.bbyz.GameHost.type;
import static org.junit.Assert.assertEquals;

import com.solrelor.msdk.framework.utility.SHA1;
import com.solrelor.msdk.member.activity.FindPasswordActivity;
import com.solrelor.msdk.member.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Test
    public void aResetPasswordLogsInAndTheOldOneIsRefused() {
        StandInServer server = StandInServer.start();
        // Seeded with the SHA-1 hex of the old password.
        server.addAccount("finder01", SHA1.SHA1Digest("oldpass1"));
        GameHost.start();
        PartnerHelper helper = (PartnerHelper) PartnerHelper.sharedPartnerHelper();
        helper.showLoginView();
        click(GameHost.next(LoginActivity.class), "找回密码");

        FindPasswordActivity find = GameHost.next(FindPasswordActivity.class);
        type(find, R.id.txtUserId, "finder01");
        assertEquals("短信验证码已发送，请注意查收", awaitMessage(() -> click(find, "获取验证码")));
        // server.sms returns the code sent for this account.
        type(find, R.id.txtCaptcha, server.sms("finder01"));
        type(find, R.id.txtNewPassword, "newpass1");
        type(find, R.id.txtNewPasswordConfirm, "newpass1");
        assertEquals("密码重置成功。", awaitMessage(() -> click(find, "重置密码")));

        click(find, "返回");
        LoginActivity login = GameHost.next(LoginActivity.class);
        type(login, R.id.txtUserId, "finder01");
        type(login, R.id.txtPassword, "oldpass1");
        assertEquals("账号或密码错误", awaitMessage(() -> click(login, "登录")));
        type(login, R.id.txtPassword, "newpass1");
        click(login, "登录");
        // Waits until the server reports finder01 as the owner of the current token.
        GameHost.await(() -> "finder01".equals(server.tokenOwner(helper.getToken())));
    }
}
