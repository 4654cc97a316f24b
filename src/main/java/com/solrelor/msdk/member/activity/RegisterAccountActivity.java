/*
 * Registers a plain account from a typed user id and password through the work context's
 * IAuthenticationService. Before the request, it checks connectivity and that neither field is
 * empty. When the return type taken from the launching intent is 1 and the last stored visitor
 * account is validated, that visitor's name goes with the request; otherwise an empty string is
 * sent. The asynchronous reply always dismisses the progress dialog first. Both success codes
 * report REGISTER_SUCCESS to the activity context's try-register callback and finish the page, and
 * the bind success also updates the logged account.
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.net.NetworkUtils;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.accounts.MemberAccount;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.models.LoginModel;
import com.solrelor.msdk.member.models.RegisterResult;
import com.solrelor.msdk.member.services.IAuthenticationService;

public class RegisterAccountActivity extends TDBaseActivity {

    private static final String TAG = "RegisterAccount_Tag";

    private EditText txtUserId;
    private EditText txtPassword;

    private ProgressDialog loadingProgress;

    /**
     * Taken from the launching intent; stays 0 when there is no intent or no extra, and only the
     * value 1 makes onRegister attach the visitor name.
     */
    private int returnType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(this.getResourseIdByName(
                "layout", "td_activity_register_account"));

        this.initView();
    }

    private void initView() {
        txtUserId = (EditText) findViewById(this.getResourseIdByName(
                "id", "txtUserId"));
        txtPassword = (EditText) findViewById(this.getResourseIdByName(
                "id", "txtPassword"));

        Intent intent = this.getIntent();
        if (intent != null) {
            // RegisterActivity forwards its own return type under this key, so both register tabs
            // see the same value.
            returnType = intent.getIntExtra(
                    RegisterActivity.EXTRA_RETURN_TYPE, 0);
            Log.d(TAG, "initView returnType " + returnType);
        }
    }

    /**
     * Checks run in order (network, user id, password) and each failure returns before the
     * progress dialog is shown, so no dialog is left open on a rejected tap.
     */
    public void onRegister(View v) {
        if (!NetworkUtils.isConnected(RegisterAccountActivity.this)) {
            MessageBox.show(RegisterAccountActivity.this,
                    "当前网络异常，请确保网络连接正常后，稍后重试。");
            return;
        }
        if (TextUtils.isEmpty(txtUserId.getText())) {
            MessageBox.show(this, "用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(txtPassword.getText())) {
            Toast.makeText(RegisterAccountActivity.this, "密码不能为空",
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            // Kept in a field so the response callback can reach it; every branch of the callback
            // dismisses it before doing anything else.
            loadingProgress = ProgressDialog.show(RegisterAccountActivity.this,
                    null, "注册中...");

            final LoginModel loginModel;
            // An empty string means no visitor; for example, returnType 0 with a validated stored
            // visitor still sends "".
            String visitor = "";
            final IWorkContext workContext = getWorkContext();
            final IAccountPersister accountSaver = workContext
                    .getService(IAccountPersister.class);
            // Read whatever the return type is, because the bind-success branch uses it even when
            // no visitor name was sent.
            final VisitorAccount lastVisitorAccount = accountSaver
                    .getLastVisitorAccount();
            if (returnType == 1 && lastVisitorAccount != null
                    && lastVisitorAccount.isValidated()) {
                visitor = lastVisitorAccount.getName();
            }

            // Final so the callback builds the MemberAccount from the id and password captured at
            // submit time.
            loginModel = new LoginModel(txtUserId.getText().toString(),
                    txtPassword.getText().toString());

            IAuthenticationService authenticationService = workContext
                    .getService(IAuthenticationService.class);

            authenticationService.register(
                    txtUserId.getText().toString(),
                    txtPassword.getText().toString(),
                    visitor,
                    new IResponse<RegisterResult>() {

                        @Override
                        public void onResponse(int resultCode, String message,
                                RegisterResult response) {

                            loadingProgress.dismiss();

                            // Plain success only notifies the callback and finishes; it does not
                            // set a logged account here.
                            if (resultCode == ResponseCode.ACCOUNT_REGISTER_SUCCESS) {
                                IResponse<RegisterResult> rspns = getActivityContext()
                                        .getTryRegisterReponse();

                                Log.d(TAG,
                                        "tryRegisterResponse != null"
                                                + (rspns != null));

                                Log.d(TAG, message);

                                if (rspns != null) {
                                    // The caller gets the shared REGISTER_SUCCESS code rather than
                                    // the account-specific one, the same code the phone page
                                    // reports.
                                    rspns.onResponse(
                                            ResponseCode.REGISTER_SUCCESS,
                                            message, response);
                                }

                                RegisterAccountActivity.this.finish();
                            } else if (resultCode == ResponseCode.ACCOUNT_BIND_REGISTER_SUCCESS) {
                                // The stored visitor can be null, in which case only the member
                                // account below is set.
                                if (lastVisitorAccount != null) {
                                    lastVisitorAccount.setBindStatus(1);
                                    WorkContext.getInstance().setLoggedAccount(
                                            lastVisitorAccount);
                                }

                                // Set after the visitor, so the member account built from the
                                // captured credentials and the response's access token is the last
                                // one set.
                                WorkContext.getInstance().setLoggedAccount(
                                        new MemberAccount(loginModel
                                                .getUserId(), loginModel
                                                .getPasswrod(), response.getAccessToken()));

                                IResponse<RegisterResult> rspns = getActivityContext()
                                        .getTryRegisterReponse();
                                if (rspns != null) {
                                    rspns.onResponse(
                                            ResponseCode.REGISTER_SUCCESS,
                                            message, response);
                                }

                                RegisterAccountActivity.this.finish();
                            } else {
                                // Any other code keeps the page open and shows the server's
                                // message, so the user can edit the fields and try again.
                                MessageBox.show(RegisterAccountActivity.this,
                                        message);
                            }
                        }
                    });
        }
    }
}
