/*
 * Binds the last stored visitor account to a member id and password. When a validated visitor is
 * stored, the page shows that visitor's display name. The bind handler reads the visitor again,
 * validates the typed fields through LoginModel, and builds a GuestBindRequest from the visitor's
 * name and login token plus the member credentials. On REGISTER_SUCCESS it marks the visitor bound
 * and sets the logged account, first to the visitor and then to a new MemberAccount, then moves to
 * the login page. Back leads to the visitor login page and close leads to the login page.
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.accounts.MemberAccount;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.api.GuestBindRequest;
import com.solrelor.msdk.member.models.GuestRegisterResult;
import com.solrelor.msdk.member.models.LoginModel;

public class VisitorBindActivity extends TDBaseActivity {

    private static final String TAG = "VisitorBind_Tag";
    /**
     * 游客账号显示
     */
    private TextView txtVisitorId;
    /**
     * 会员账号
     */
    private EditText txtUserId;
    private EditText txtPassword;

    private ProgressDialog loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page layout is inflated into the td_blank wrapper, which becomes the content view,
        // the same way as RegisterActivity.
        View viewWraper = this.getLayoutInflater().inflate(
                this.getResourseIdByName("layout", "td_blank"),
                null);

        this.getLayoutInflater().inflate(
                getResourseIdByName("layout",
                        "td_activity_visitor_bind"), (ViewGroup) viewWraper);

        this.setContentView(viewWraper);

        this.initView();
    }

    private void initView() {
        txtVisitorId = (TextView) findViewById(this.getResourseIdByName(
                "id", "txtVisitorId"));
        txtUserId = (EditText) findViewById(this.getResourseIdByName(
                "id", "txtUserId"));
        txtPassword = (EditText) findViewById(this.getResourseIdByName(
                "id", "txtPassword"));

        IWorkContext workContext = getWorkContext();

        IAccountPersister accountSaver = workContext
                .getService(IAccountPersister.class);

        // With no validated visitor stored the field is left as the layout set it, and btnBind
        // later refuses to bind.
        VisitorAccount visitorAccount = accountSaver.getLastVisitorAccount();
        if (visitorAccount != null && visitorAccount.isValidated()) {
            txtVisitorId.setText(visitorAccount.getDisplayName());
        }
    }

    public void btnBind(View v) {
        IWorkContext workContext = getWorkContext();

        IAccountPersister accountSaver = workContext
                .getService(IAccountPersister.class);
        // Read again on each tap rather than kept from initView, and made final so the callback
        // can mark it bound.
        final VisitorAccount visitorAccount = accountSaver.getLastVisitorAccount();

        // Logging only; the same condition is tested again below for the actual work.
        if (visitorAccount != null && visitorAccount.isValidated()) {
            Log.d(TAG,
                    "getAccountType : " + String.valueOf(visitorAccount.getAccountType()));
            Log.d(TAG, "getName : " + String.valueOf(visitorAccount.getName()));
            Log.d(TAG,
                    "getBindStatus : " + String.valueOf(visitorAccount.getBindStatus()));
            Log.d(TAG, "isValidated : " + String.valueOf(visitorAccount.isValidated()));
        }

        if (visitorAccount != null && visitorAccount.isValidated()) {
            final LoginModel loginModel = new LoginModel(txtUserId.getText()
                    .toString(), txtPassword.getText().toString());
            // Field rules live in LoginModel here rather than in inline emptiness checks; only the
            // first broken rule's text is shown.
            if (!loginModel.isValidated()) {
                MessageBox.show(this, loginModel.getFirstBrokenRule().getRule());
            } else {
                loadingProgress = ProgressDialog.show(VisitorBindActivity.this,
                        null, "账号绑定...");

                // Built with the visitor's name and login token, the member id and password, and
                // the callback; nothing else is called on it here.
                new GuestBindRequest(visitorAccount.getName(),
                        visitorAccount.getLoginToken(), loginModel.getUserId(),
                        loginModel.getPasswrod(),
                        new IResponse<GuestRegisterResult>() {

                            @Override
                            public void onResponse(int resultCode, String message,
                                    GuestRegisterResult response) {
                                loadingProgress.dismiss();

                                // The server's message is shown for every result, success
                                // included, before the code is checked.
                                MessageBox.show(VisitorBindActivity.this, message);

                                // Only REGISTER_SUCCESS counts as bound; any other code leaves the
                                // page open with the message shown.
                                if (resultCode == ResponseCode.REGISTER_SUCCESS) {
                                    visitorAccount.setBindStatus(1);
                                    WorkContext.getInstance().setLoggedAccount(
                                            visitorAccount);

                                    // Called after the visitor, so the member account carrying the
                                    // response's token is the last logged account set.
                                    WorkContext.getInstance().setLoggedAccount(
                                            new MemberAccount(loginModel
                                                    .getUserId(), loginModel
                                                    .getPasswrod(), response
                                                    .getToken()));

                                    // After a bind the flow goes to LoginActivity and this page
                                    // finishes so it is not left in the back stack.
                                    VisitorBindActivity.this
                                            .startActivity(
                                                    new Intent(VisitorBindActivity.this,
                                                            LoginActivity.class));
                                    VisitorBindActivity.this.finish();
                                }
                            }
                        });
            }
        } else {
            MessageBox.show(this, "当前游客账号无效");
        }
    }

    public void onBack(View v) {
        // Back returns to the visitor login page, while onClose goes to the member login page;
        // both finish this page.
        this.startActivity(new Intent(this, VisitorLoginActivity.class));
        this.finish();
    }

    public void onClose(View v) {
        this.startActivity(new Intent(this, LoginActivity.class));
        this.finish();
    }
}
