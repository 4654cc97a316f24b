/*
 * Screen for resetting a forgotten password with an SMS captcha. Sending a captcha disables the
 * captcha button and starts a 60-second countdown that shows the remaining seconds on the button,
 * then passes the account to the authentication service; a failed send stops the countdown early
 * and re-enables the button. Resetting checks the account, captcha and matching new passwords
 * locally, shows a progress dialog and calls the service, whose reply dismisses the dialog and
 * shows the server message. Back opens the login screen and finishes this one.
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.net.NetworkUtils;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.services.IAuthenticationService;

/**
 * 密码找回 Activity
 * 
 */
public class FindPasswordActivity extends TDBaseActivity {

	private EditText txtUserId;
	private EditText txtCaptcha;
	private EditText txtNewPassword;
	private EditText txtNewPasswordConfirm;
	private Button btnCaptcha;

	private ProgressDialog loadingProgress;
	/**
	 * A single timer per activity, created in intiView and restarted by each captcha send; its
	 * callbacks write to btnCaptcha, so the view lookup must have run first.
	 */
	private DownCountor downCountor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加布局文件作为子View
		View viewWraper = getLayoutInflater().inflate(
				getResourseIdByName("layout", "td_blank"), null);
		getLayoutInflater().inflate(
				getResourseIdByName("layout", "td_activity_find_password"),
				(ViewGroup) viewWraper);
		setContentView(viewWraper);

		// 布局初始化
		intiView();
	}

	/**
	 * 布局初始化
	 */
	private void intiView() {
		txtUserId = (EditText) findViewById(getResourseIdByName("id",
				"txtUserId"));
		txtCaptcha = (EditText) findViewById(getResourseIdByName("id",
				"txtCaptcha"));
		txtNewPassword = (EditText) findViewById(getResourseIdByName("id",
				"txtNewPassword"));
		txtNewPasswordConfirm = (EditText) findViewById(getResourseIdByName(
				"id", "txtNewPasswordConfirm"));
		btnCaptcha = (Button) findViewById(getResourseIdByName("id",
				"btnCaptcha"));

		// 60000 ms in total with 1000 ms ticks, so onTick fires about once a second while the
		// button counts down.
		downCountor = new DownCountor(60000, 1000);
	}

	/**
	 * 短信验证码发送
	 */
	public void onSendCaptcha(View btnSendCaptcha) {
		if (!NetworkUtils.isConnected(this)) {
			Toast.makeText(
					this,
					"当前网络异常，请确保网络连接正常后，稍后重试。",
					Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (TextUtils.isEmpty(txtUserId.getText())) {
			Toast.makeText(this, "请正确填写账号", Toast.LENGTH_SHORT).show();
			return;
		}
		// The button is disabled and the countdown started before the request goes out, so
		// repeated taps cannot send again until the timer finishes or a failure stops it.
		btnCaptcha.setEnabled(false);
		downCountor.start();

		IWorkContext workContext = this.getWorkContext();
		IAuthenticationService authenticationService = workContext
				.getService(IAuthenticationService.class);
		authenticationService.sendFindPasswordCaptcha(txtUserId.getText()
				.toString(), new IResponse<Void>() {

			@Override
			public void onResponse(int responseCode, String responseMessage,
					Void nil) {
				// 116：短信验证码发送成功
				if (responseCode == ResponseCode.SEND_CAPTCHA_SUCCESS) {
					MessageBox.show(FindPasswordActivity.this, "短信验证码已发送，请注意查收");
				} else {
					// Stops the countdown at once; through stop() this also restores the button so
					// the user can retry immediately.
					downCountor.stop();
					MessageBox.show(FindPasswordActivity.this, responseMessage);
				}

			}
		});

	}

	/**
	 * 密码重置
	 */
	public void onReset(View btnReset) {
		if (!NetworkUtils.isConnected(this)) {
			Toast.makeText(
					this,
					"当前网络异常，请确保网络连接正常后，稍后重试。",
					Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (TextUtils.isEmpty(txtUserId.getText())) {
			Toast.makeText(this, "请正确填写账号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(txtCaptcha.getText())) {
			Toast.makeText(this, "请正确填短信验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(txtNewPassword.getText())) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!txtNewPassword.getText().toString()
				.equals(txtNewPasswordConfirm.getText().toString())) {
			Toast.makeText(this, "新密码二次输入不一致,请重新输入。", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		loadingProgress = ProgressDialog.show(this, null, "密码重置中...");
		IWorkContext workContext = this.getWorkContext();
		IAuthenticationService authenticationService = workContext
				.getService(IAuthenticationService.class);
		// Argument order here is account, new password, then captcha.
		authenticationService.resetPasswordByFind(txtUserId.getText().toString(),
				txtNewPassword.getText().toString(), txtCaptcha.getText()
						.toString(), new IResponse<Void>() {

					@Override
					public void onResponse(int responseCode,
							String responseMessage, Void nil) {
						// Runs for every response code, and the screen stays open even after a
						// successful reset.
						loadingProgress.dismiss();
						MessageBox.show(FindPasswordActivity.this,
								responseMessage);
					}
				});

	}

	/**
	 * 验证码发送倒计时
	 */
	private class DownCountor extends CountDownTimer {

		public DownCountor(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: with 42300 ms left, the long division gives 42 and the button shows 42
			// followed by the seconds suffix.
			btnCaptcha.setText(String
					.valueOf(Math.round((millisUntilFinished) / 1000) + "秒"));
		}

		@Override
		public void onFinish() {
			btnCaptcha.setEnabled(true);
			btnCaptcha.setText("获取验证码");
		}

		/**
		 * CountDownTimer.cancel() does not invoke onFinish, so it is called directly to re-enable
		 * the button and reset its label.
		 */
		public void stop() {
			cancel();
			onFinish();
		}

	}

	/**
	 * 返回登录页面
	 */
	public void onBack(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

}
