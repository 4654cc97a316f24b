/*
 * Shows the last saved visitor account and lets the user log in with it, bind it to a registered
 * account, or go back to the regular login screen. initView reads the account from the account
 * persister service and sets up the screen. onLogin reads the account again when the button is
 * clicked, stores it as the logged account and reports its login token through the callback held
 * by the activity context. onTryBind and onBack each start another activity and then finish this
 * one.
 */
package com.solrelor.msdk.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.models.LoginResult;

public class VisitorLoginActivity extends TDBaseActivity {

    private static final String TAG = "VisitorLogin_Tag";

    private TextView txtVisitorId;
    private Button btnLogin;
    private Button btnBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The wrapper layout is inflated with no parent. The visitor layout is then inflated with
        // the wrapper as its root, which attaches it, so setting the wrapper as content shows
        // both.
        View viewWraper = getLayoutInflater().inflate(
                getResourseIdByName("layout", "td_blank"), null);
        getLayoutInflater().inflate(
                getResourseIdByName("layout", "td_activity_visitor_login"),
                (ViewGroup) viewWraper);
        setContentView(viewWraper);

        initView();
    }

    private void initView() {

        txtVisitorId = (TextView) findViewById(getResourseIdByName("id",
                "txtVisitorId"));

        // 自动登录按钮
        btnLogin = (Button)findViewById(getResourseIdByName("id",
                "btnLogin"));

        // 绑定账号按钮
        btnBind = (Button)findViewById(getResourseIdByName("id",
                "btnBind"));

        // A validated account fills in the display name; a missing or unvalidated one leaves the
        // buttons hidden below.
        IAccountPersister accountPersister = getWorkContext()
                .getService(IAccountPersister.class);
        VisitorAccount visitorAccount = accountPersister.getLastVisitorAccount();

        if (visitorAccount != null && visitorAccount.isValidated()){
            Log.d(TAG, "getAccountType : " + visitorAccount.getAccountType());
            Log.d(TAG, "getName : " + visitorAccount.getName());
            Log.d(TAG, "getBindStatus : " + visitorAccount.getBindStatus());
            Log.d(TAG, "isValidated : " + visitorAccount.isValidated());
        }

        if ( visitorAccount != null && visitorAccount.isValidated()){
            txtVisitorId.setText(visitorAccount.getDisplayName());

            // With bind status 1 the bind button is GONE and takes no space; any other value, such
            // as 0, shows it.
            btnBind.setVisibility( (visitorAccount.getBindStatus() == 1 )  ? View.GONE : View.VISIBLE );
        }
        else {
            // INVISIBLE hides both buttons but keeps their layout space, so the rest of the screen
            // does not shift.
            btnLogin.setVisibility(View.INVISIBLE);
            btnBind.setVisibility(View.INVISIBLE);
        }

    }

    public void onLogin(View view) {
        // The account is read again here rather than kept from initView, so the click acts on what
        // the persister holds at that moment.
        IAccountPersister accountPersister = getWorkContext()
                .getService(IAccountPersister.class);
        VisitorAccount visitorAccount = accountPersister.getLastVisitorAccount();

        if (visitorAccount != null && visitorAccount.isValidated()) {
            WorkContext.getInstance().setLoggedAccount(visitorAccount);
            // When no callback is registered, the account is still set as logged in but the
            // activity stays open.
            IResponse<LoginResult> getLoginTokenResponse = getActivityContext()
                    .getTryLoginReponse();
            if (getLoginTokenResponse != null) {
                getLoginTokenResponse.onResponse(ResponseCode.LOGIN_SUCCESS, "登录成功", new LoginResult(
                        visitorAccount.getLoginToken()));
                finish();
            }
        }
    }

    public void onTryBind(View view) {
        // The register screen receives register_return_type 1, and this activity finishes right
        // after starting it.
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("register_return_type", 1);

        startActivity(intent);
        finish();
    }

    public void  onBack(View view){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        finish();
    }
}
