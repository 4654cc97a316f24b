/*
 * Screen for changing an account password: it inflates its form inside a blank wrapper layout and
 * prefills the user field from the last logged account. On confirm it checks the fields locally,
 * then hands the old and new passwords to the authentication service taken from the work context.
 * The service's asynchronous reply closes the progress dialog and shows the server message. Going
 * back first tells any pending change-password callback held by the activity context that the user
 * cancelled, then opens the login screen and finishes this one.
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.net.NetworkUtils;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.models.ChangePasswordResult;
import com.solrelor.msdk.member.services.IAuthenticationService;

/**
 * 账号密码修改
 * 
 */
public class ChangePasswordActivity extends TDBaseActivity {

	/**
	 * Form fields bound in initView; they stay null until onCreate has run, so the click handlers
	 * rely on the layout holding views with these resource names.
	 */
	private EditText txtUserId;
	private EditText txtOldPassword;
	private EditText txtNewPassword;
	private EditText txtNewPasswordConfirm;

	/**
	 * Shown in onConfirm and dismissed by the service callback; each confirm replaces the
	 * reference with a new dialog.
	 */
	private ProgressDialog loadingProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加布局文件作为子View
		View viewWraper = getLayoutInflater().inflate(
				getResourseIdByName("layout", "td_blank"), null);
		// Inflates the form into the wrapper and attaches it as a child, so the wrapper from the
		// first inflate becomes the whole content view.
		getLayoutInflater().inflate(
				getResourseIdByName("layout", "td_activity_change_password"),
				(ViewGroup) viewWraper);
		setContentView(viewWraper);

		// 布局初始化
		initView();
	}

	/**
	 * 布局初始化
	 */
	private void initView() {
		txtUserId = (EditText) findViewById(getResourseIdByName("id",
				"txtUserId"));
		txtOldPassword = (EditText) findViewById(getResourseIdByName("id",
				"txtOldPassword"));
		txtNewPassword = (EditText) findViewById(getResourseIdByName("id",
				"txtNewPassword"));
		txtNewPasswordConfirm = (EditText) findViewById(getResourseIdByName(
				"id", "txtNewPasswordConfirm"));

		IAccountPersister accountPersister = this
				.getWorkContext().getService(IAccountPersister.class);
		// Only a validated account of type 2 prefills the user field; the password fields always
		// start empty, unlike on the login screen.
		IIdentity account = accountPersister.getLastLoggedAccount();
		// 账号类型 2：普通账号
		if (account != null && account.isValidated()
				&& account.getAccountType() == 2) {
			txtUserId.setText(account.getName());
		}
	}

	private void onChangePasswordCancelled() {
		IResponse<ChangePasswordResult> tryChangePasswordReponse = this
				.getActivityContext().getTryChangePasswordReponse();
		// Null when no caller registered a change-password callback, in which case cancelling
		// notifies no one.
		if (tryChangePasswordReponse != null) {
			// 120：用户取消修改密码
			tryChangePasswordReponse.onResponse(ResponseCode.CHANGE_PASSWORD_CANCEL, null, null);
		}
	}

	/**
	 * 密码修改
	 */
	public void onConfirm(View view) {
		if (!NetworkUtils.isConnected(this)) {
			Toast.makeText(
					this,
					"当前网络异常，请确保网络连接正常后，稍后重试。",
					Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (TextUtils.isEmpty(txtUserId.getText())) {
			Toast.makeText(this, "请正确填写手机号或用户名", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (TextUtils.isEmpty(txtOldPassword.getText())) {
			Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(txtNewPassword.getText())) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Because the new password is already known to be non-empty, this comparison also rejects
		// an empty confirmation field.
		if (!txtNewPassword.getText().toString()
				.equals(txtNewPasswordConfirm.getText().toString())) {
			Toast.makeText(this, "新密码二次输入不一致,请重新输入。", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		loadingProgress = ProgressDialog.show(this, null, "密码修改中...");

		IWorkContext context = this.getWorkContext();
		IAuthenticationService authenticationService = context
				.getService(IAuthenticationService.class);
		context.getLoggedAccount();
		// Arguments go as user id, old password, new password; the callback dismisses the dialog
		// and shows the message whatever the response code, and the screen stays open.
		authenticationService.changePassword(txtUserId
				.getText().toString(), txtOldPassword.getText().toString(),
				txtNewPassword.getText().toString(),
				new IResponse<ChangePasswordResult>() {

					@Override
					public void onResponse(int responseCode,
							String responseMessage, ChangePasswordResult data) {
						loadingProgress.dismiss();
						MessageBox.show(ChangePasswordActivity.this,
								responseMessage);
					}

				});
	}

	/**
	 * 返回登录页面
	 */
	public void onBack(View view) {
		// The cancel callback runs before the login screen starts, so a registered caller learns
		// of the cancellation before this activity finishes.
		onChangePasswordCancelled();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

}
