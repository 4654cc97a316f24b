/*
 * Registers twice from the register screen opened off the login screen: once by phone with an SMS
 * captcha and once by account name. Each success answers tryLogin's caller with code 102 and a
 * token the server ties to the new name, and posts a register event to the server. Registering a
 * name already taken shows an error, and leaving the register screen answers the register caller
 * with 109 and returns to login.
 */
package com.solrelor.bbyz;

import static com.solrelor.bbyz.GameHost.awaitMessage;
import static com.solrelor.bbyz.GameHost.click;
import static com.solrelor.bbyz.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.member.activity.LoginActivity;
import com.solrelor.msdk.member.activity.RegisterAccountActivity;
import com.solrelor.msdk.member.activity.RegisterActivity;
import com.solrelor.msdk.member.activity.RegisterPhoneActivity;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.RegisterResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void phoneAndAccountRegistrationLogTheCallerIn() throws Exception {
        StandInServer server = StandInServer.start();
        GameHost.start();
        GameHost.Caller<LoginResult> caller = new GameHost.Caller<>();
        TDreamMSDK.tryLogin(caller);
        // tryLogin opens the login screen; its register button starts the tab screen, whose tabs
        // are opened by hand below.
        click(GameHost.next(LoginActivity.class), "注册");
        RegisterActivity register = GameHost.next(RegisterActivity.class);
        TabHost tabs = register.findViewById(R.id.tabHostRegister);

        RegisterPhoneActivity phone = GameHost.open(RegisterPhoneActivity.class, GameHost.tabIntent(tabs, "PhoneRegister"));
        type(phone, R.id.txtPhone, "13800138000");
        assertEquals("短信已发送，请注意查收", awaitMessage(() -> click(phone, "获取验证码")));
        // After the SMS is sent, the captcha button stays disabled while its countdown runs.
        assertFalse("the captcha button waits out its countdown", phone.findViewById(R.id.btnCaptcha).isEnabled());
        type(phone, R.id.txtCaptcha, server.sms("13800138000"));
        type(phone, R.id.txtPassword, "phonepw1");
        click(phone, "注册");
        caller.await(102);
        assertEquals("13800138000", server.tokenOwner(caller.data.getAccessToken()));
        // Events are sent in the background, so the test waits until one mentions register instead
        // of reading at once.
        GameHost.await(() -> server.events().stream().anyMatch(e -> e.get("data").contains("register")));

        RegisterAccountActivity account = GameHost.open(RegisterAccountActivity.class, GameHost.tabIntent(tabs, "AccountRegister"));
        type(account, R.id.txtUserId, "newplayer1");
        type(account, R.id.txtPassword, "accountpw1");
        // The phone registration already left 102 in the list, so without clearing it the await
        // below would return at once.
        caller.codes.clear();
        click(account, "注册");
        caller.await(102);
        assertEquals("newplayer1", server.tokenOwner(caller.data.getAccessToken()));
        assertTrue(account.isFinishing());
        GameHost.await(() -> server.events().stream().anyMatch(e -> e.get("data").contains("newplayer1")));
        // The newest event is read and must be a register event.
        Map<String, String> event = server.events().get(server.events().size() - 1);
        assertEquals("register", new JSONObject(event.get("data")).getString("event"));

        RegisterAccountActivity taken = GameHost.open(RegisterAccountActivity.class, GameHost.tabIntent(tabs, "AccountRegister"));
        type(taken, R.id.txtUserId, "newplayer1");
        type(taken, R.id.txtPassword, "otherpw1");
        assertEquals("账号已存在", awaitMessage(() -> click(taken, "注册")));

        GameHost.Caller<RegisterResult> registerCaller = new GameHost.Caller<>();
        // The register caller is set only after the registrations, so the answer it gets comes
        // from the back action.
        WorkContext.getInstance().getActivityContext().setTryRegisterReponse(registerCaller);
        click(register, "返回");
        assertEquals(109, (int) registerCaller.codes.get(0));
        GameHost.next(LoginActivity.class);
    }
}
