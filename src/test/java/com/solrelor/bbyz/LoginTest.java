/*
 * Walks the login screen through its checks in order: an empty user id, then a missing password,
 * then a wrong password, each answered with a dialog. The right password then gives PartnerHelper
 * a token the server ties to the player, finishes the screen and sends the game's native side two
 * calls. Opening the login screen again must prefill the saved id and password.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.awaitMessage;
import static com.solrelor.bbyz.GameHost.click;
import static com.solrelor.bbyz.GameHost.text;
import static com.solrelor.bbyz.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrelor.msdk.framework.utility.SHA1;
import com.solrelor.msdk.member.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void accountLoginHandsTheTokenToTheGameAndPrefillsNextTime() {
        StandInServer server = StandInServer.start();
        server.addAccount("player01", SHA1.SHA1Digest("secret01"));
        GameHost.start();
        PartnerHelper helper = (PartnerHelper) PartnerHelper.sharedPartnerHelper();

        helper.showLoginView();
        LoginActivity login = GameHost.next(LoginActivity.class);
        assertEquals("请正确填写手机号或用户名", awaitMessage(() -> click(login, "登录")));
        type(login, R.id.txtUserId, "player01");
        assertEquals("请输入密码", awaitMessage(() -> click(login, "登录")));
        type(login, R.id.txtPassword, "wrong01");
        assertEquals("账号或密码错误", awaitMessage(() -> click(login, "登录")));

        // The mark is the native log's size before the good login, so only the calls caused by
        // that login are read back.
        long mark = GameHost.nativeMark();
        type(login, R.id.txtPassword, "secret01");
        click(login, "登录");
        // No dialog is expected on success, so the test waits for the token instead of using
        // awaitMessage.
        GameHost.await(() -> !helper.getToken().isEmpty());
        assertEquals("player01", server.tokenOwner(helper.getToken()));
        assertTrue(login.isFinishing());
        String told = GameHost.nativeCallsSince(mark);
        assertTrue(told, told.contains("setTokenAvailable(1)"));
        assertTrue(told, told.contains("sendNotification(NOTIFICATION_LOGIN_OK)"));

        helper.showLoginView();
        LoginActivity again = GameHost.next(LoginActivity.class);
        assertEquals("player01", text(again, R.id.txtUserId));
        assertEquals("secret01", text(again, R.id.txtPassword));
    }
}
