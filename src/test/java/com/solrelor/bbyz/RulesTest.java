/*
 * Tests SDK parts directly, with no server: LoginModel validation, parsing of an Alipay result
 * string, and which accounts the persister remembers as WorkContext switches the logged account.
 */
package com.solrelor.bbyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solrelor.msdk.billing.models.alipay.AliPayResult;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.MemberAccount;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.member.models.LoginModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void loginModelRunsItsRulesAgainOnEveryCheck() {
        // Empty id and password break the id rule first; checking twice shows the rules run again
        // and report the same broken rule each time.
        LoginModel model = new LoginModel("", "");
        assertFalse(model.isValidated());
        assertEquals("请正确填写手机号或用户名", model.getFirstBrokenRule().getRule());
        assertFalse(model.isValidated());
        assertEquals("请正确填写手机号或用户名", model.getFirstBrokenRule().getRule());
        assertTrue(new LoginModel("player01", "secret01").isValidated());
    }

    @Test
    public void aliPayResultReadsStatusAndMemo() {
        // The result part holds braces, a semicolon and an equals sign inside its quotes, and the
        // test shows they do not disturb reading resultStatus and memo from their own braces.
        AliPayResult paid = new AliPayResult(
                "resultStatus={9000};memo={};result={partner=\"2088\"&sign=\"a;b={c}\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        // An empty memo in braces reads as the empty string.
        assertEquals("", paid.getMemo());
        AliPayResult unpaid = new AliPayResult("resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", unpaid.getResultStatus());
        assertEquals("用户中途取消", unpaid.getMemo());
    }

    @Test
    public void signingInKeepsTheLastAccountAndTheLastVisitor() {
        // The activity context is initialised with a plain activity before the persister service
        // is fetched.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WorkContext workContext = WorkContext.getInstance();
        workContext.getActivityContext().init(activity);
        IAccountPersister persister = workContext.getService(IAccountPersister.class);
        // A fresh context has no visitor remembered.
        assertEquals(null, persister.getLastVisitorAccount());

        VisitorAccount visitor = new VisitorAccount("#gid|1001", "guest-token");
        visitor.setBindStatus(1);
        workContext.setLoggedAccount(visitor);
        // A visitor login followed by a member login: the last logged account becomes the member,
        // with type 2, while the visitor and its bind status of 1 stay remembered separately.
        workContext.setLoggedAccount(new MemberAccount("player01", "secret01", "member-token"));
        IIdentity last = persister.getLastLoggedAccount();
        assertEquals(2, last.getAccountType());
        assertEquals("player01", last.getName());
        assertEquals("secret01", last.getPassword());
        assertEquals("member-token", last.getLoginToken());
        assertEquals("#gid|1001", persister.getLastVisitorAccount().getName());
        assertEquals(1, persister.getLastVisitorAccount().getBindStatus());

        // Logging the visitor in again switches the last logged account back to type 1.
        workContext.setLoggedAccount(visitor);
        assertEquals(1, persister.getLastLoggedAccount().getAccountType());
    }
}
