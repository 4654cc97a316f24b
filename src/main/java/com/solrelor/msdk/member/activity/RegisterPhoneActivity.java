/*
 * Registers an account from a phone number, an SMS captcha and a password. Requesting a captcha
 * disables the captcha button and runs a countdown that shows the remaining seconds on the button.
 * A failed send stops the countdown early so the button comes back at once. Registering follows
 * the plain-account page: connectivity and field checks, the visitor name attached only when the
 * return type is 1 and a validated visitor is stored, then an asynchronous call. Both success
 * codes report REGISTER_SUCCESS to the try-register callback and finish the page, and the bind
 * success also sets the logged account.
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class RegisterPhoneActivity extends TDBaseActivity {

    private EditText txtPhone;

    private EditText txtCaptcha;
    private EditText txtPassword;
    private Button btnCaptcha;

    /**
     * Created once in initView and shared by onSendCaptcha, the send callback and onDestroy, so
     * initView must have run before any of them.
     */
    private DownCountor downCountor;
    private ProgressDialog loadingProgress;

    /**
     * 0 when the intent or extra is absent; only 1 makes onRegister send the stored visitor's
     * name.
     */
    private int returnType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(this.getResourseIdByName(
                "layout", "td_activity_register_phone"));
        this.initView();
    }

    private void initView() {
        txtPhone = (EditText) findViewById(this.getResourseIdByName(
                "id", "txtPhone"));
        txtCaptcha = (EditText) findViewById(this.getResourseIdByName(
                "id", "txtCaptcha"));
        txtPassword = (EditText) findViewById(this.getResourseIdByName(
                "id", "txtPassword"));

        btnCaptcha = (Button) findViewById(this.getResourseIdByName(
                "id", "btnCaptcha"));
        // 60000 ms in total with 1000 ms ticks gives about sixty button updates; for example, with
        // 45000 ms left the button reads 45秒.
        this.downCountor = new DownCountor(60000, 1000);

        Intent intent = this.getIntent();
        if (intent != null) {
            returnType = intent.getIntExtra(
                    RegisterActivity.EXTRA_RETURN_TYPE, 0);
            Log.d("RegPhoneActivity_Tag", "initView returnType " + returnType);
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown holds this page: it ends with the page.
        downCountor.cancel();
        super.onDestroy();
    }

    /**
     * 获取验证码
     * 
     * @param v
     */
    public void onSendCaptcha(View v) {
        // Only emptiness is checked before a captcha is requested; the format of the number is
        // left to the server's reply.
        if (TextUtils.isEmpty(txtPhone.getText())) {
            Toast.makeText(RegisterPhoneActivity.this, "手机号不能为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the request goes out, so further taps cannot send again until onFinish
        // re-enables it.
        btnCaptcha.setEnabled(false);

        // Starts right away rather than waiting for the server's answer; the failure branch below
        // undoes this.
        downCountor.start();

        IWorkContext workContext = this.getWorkContext();

        IAuthenticationService authenticationService = workContext
                .getService(IAuthenticationService.class);

        authenticationService.sendRegisterCaptcha(txtPhone.getText()
                .toString(), new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String message,
                    Void response) {
                // Only 112 counts as sent. Any other code stops the countdown, which re-enables
                // the button at once, and then shows the server message.
                if (resultCode == ResponseCode.GET_PHONE_REGISTER_CAPTCHA_SUCCESS) {
                    MessageBox.show(RegisterPhoneActivity.this, "短信已发送，请注意查收");
                } else {
                    downCountor.stop();

                    MessageBox.show(RegisterPhoneActivity.this, message);
                }
            }
        });
    }

    /**
     * 注册
     * 
     * @param v
     */
    public void onRegister(View v) {
        if (!NetworkUtils.isConnected(RegisterPhoneActivity.this)) {
            MessageBox.show(RegisterPhoneActivity.this,
                    "当前网络异常，请确保网络连接正常后，稍后重试。");
            return;
        }
        if (TextUtils.isEmpty(txtPhone.getText())) {
            MessageBox.show(this, "手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(txtCaptcha.getText())) {
            MessageBox.show(this, "验证码不能为空");
            return;
        }
        // This branch has no return, but the whole request path sits in the else, so an empty
        // password ends the method after the message.
        if (TextUtils.isEmpty(txtPassword.getText())) {
            MessageBox.show(this, "密码不能为空");
        } else {
            // Kept in a field so the response callback can dismiss it; every branch does so first.
            loadingProgress = ProgressDialog.show(RegisterPhoneActivity.this,
                    null, "注册中...");
            final LoginModel loginModel;

            // Stays empty unless returnType is 1 and the stored visitor is validated.
            String visitor = "";
            final IWorkContext workContext = getWorkContext();
            final IAccountPersister accountSaver = workContext
                    .getService(IAccountPersister.class);
            final VisitorAccount lastVisitorAccount = accountSaver
                    .getLastVisitorAccount();
            if (returnType == 1 && lastVisitorAccount != null
                    && lastVisitorAccount.isValidated()) {
                visitor = lastVisitorAccount.getName();
            }

            // Final so the bind-success branch builds the member account from the phone and
            // password typed at submit time.
            loginModel = new LoginModel(txtPhone.getText().toString(),
                    txtPassword.getText().toString());

            IAuthenticationService authenticationService = workContext
                    .getService(IAuthenticationService.class);

            // This overload takes the captcha as the third argument, before the visitor name,
            // unlike the plain-account page's call.
            authenticationService.register(
                    txtPhone.getText().toString(),
                    txtPassword.getText().toString(),
                    txtCaptcha.getText().toString(),
                    visitor,
                    new IResponse<RegisterResult>() {

                        @Override
                        public void onResponse(int resultCode, String message,
                                RegisterResult response) {

                            loadingProgress.dismiss();

                            // Plain phone success only notifies the callback and finishes; no
                            // logged account is set here.
                            if (resultCode == ResponseCode.PHONE_REGISTER_SUCCESS) {
                                IResponse<RegisterResult> rspns = getActivityContext()
                                        .getTryRegisterReponse();
                                if (rspns != null) {
                                    rspns.onResponse(
                                            ResponseCode.REGISTER_SUCCESS,
                                            message, response);
                                }

                                RegisterPhoneActivity.this.finish();
                            } else if (resultCode == ResponseCode.PHONE_BIND_REGISTER_SUCCESS) {
                                // The stored visitor was read at submit time and may be null; only
                                // a non-null one is marked bound and set as logged.
                                if (lastVisitorAccount != null) {
                                    lastVisitorAccount.setBindStatus(1);
                                    WorkContext.getInstance().setLoggedAccount(
                                            lastVisitorAccount);
                                }

                                // Set after the visitor, so the member account with the response's
                                // access token is the last logged account set.
                                WorkContext.getInstance().setLoggedAccount(
                                        new MemberAccount(loginModel
                                                .getUserId(), loginModel
                                                .getPasswrod(), response
                                                .getAccessToken()));

                                IResponse<RegisterResult> rspns = getActivityContext()
                                        .getTryRegisterReponse();
                                if (rspns != null) {
                                    rspns.onResponse(
                                            ResponseCode.REGISTER_SUCCESS,
                                            message, response);
                                }

                                RegisterPhoneActivity.this.finish();
                            } else {
                                // Any other code leaves the fields as typed and shows the server's
                                // message.
                                MessageBox.show(RegisterPhoneActivity.this,
                                        message);
                            }
                        }
                    });
        }
    }

    /**
     * An inner, non-static class, so it reaches the outer page's button directly; this link is why
     * onDestroy cancels it.
     */
    private class DownCountor extends CountDownTimer {

        public DownCountor(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The division is on longs and truncates before Math.round, so 45999 ms shows 45秒 and
            // anything under 1000 ms shows 0秒.
            btnCaptcha.setText(String.valueOf(Math.round(millisUntilFinished
                    / 1000) + "秒"));
        }

        @Override
        public void onFinish() {
            // Restores the button's enabled state and its label; this runs on natural expiry and
            // through stop.
            btnCaptcha.setEnabled(true);
            btnCaptcha.setText("获取验证码");
        }

        /**
         * cancel alone does not call onFinish, so stop calls it directly to bring the button back
         * at once.
         */
        public void stop() {
            this.cancel();
            this.onFinish();
        }
    }
}
