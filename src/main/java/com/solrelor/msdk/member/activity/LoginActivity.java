/*
 * Login screen for the SDK's own accounts. It prefills credentials from the last validated
 * ordinary account and shows the close button only when the launching intent sets
 * Extra_WindowClosable. Login checks a LoginModel, calls the authentication service, and on
 * success forwards the result to the login callback held by the activity context and finishes;
 * other codes show the server message. Visitor login reuses a stored visitor account or registers
 * a new guest, stores it as the logged account in the shared WorkContext and moves to the visitor
 * screen. The remaining handlers switch to register, change-password or find-password screens,
 * finishing this one.
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.net.NetworkUtils;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.api.GuestRegisterRequest;
import com.solrelor.msdk.member.models.GuestRegisterResult;
import com.solrelor.msdk.member.models.LoginModel;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.services.IAuthenticationService;

/**
 * 自有登录Activity
 */
public class LoginActivity extends TDBaseActivity {

	/**
	 * Intent extra key read in intiView; when the extra is absent the default false hides the
	 * close button.
	 */
	public static final String Extra_WindowClosable = "WindowClosable";

    private static final String TAG = "LoginActivity_Tag";

	private EditText txtUserId;
	private EditText txtPassword;

	private ImageView btnClose;

	private ProgressDialog loadingProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加布局文件作为子View
		View viewWraper = getLayoutInflater().inflate(
				getResourseIdByName("layout", "td_blank"), null);
		getLayoutInflater().inflate(
				getResourseIdByName("layout", "td_activity_login"),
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
		txtPassword = (EditText) findViewById(getResourseIdByName("id",
				"txtPassword"));

		btnClose = (ImageView) findViewById(getResourseIdByName("id",
				"btnClose"));

		IAccountPersister accountPersister = this
				.getWorkContext().getService(IAccountPersister.class);
		// Only a validated account of type 2 fills both the user id and the password; any other
		// account leaves the form empty.
		IIdentity account = accountPersister.getLastLoggedAccount();
		// 账号类型 2：普通账号
		if (account != null && account.isValidated()
				&& account.getAccountType() == 2) {
			txtUserId.setText(account.getName());
			txtPassword.setText(account.getPassword());
		}
		
		Intent intent = this.getIntent();
		if (intent != null) {
			boolean windowClosable = intent.getBooleanExtra(Extra_WindowClosable, false);
            Log.d(TAG, "intiView windowClosable is " + windowClosable);
			if (windowClosable) {
				btnClose.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				btnClose.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 登录
	 */
	public void onLogin(View btnLogin) {
		if (!NetworkUtils.isConnected(this)) {
			MessageBox.show(this, "当前网络异常，请确保网络连接正常后，稍后重试。");
			return;
		}

		LoginModel loginModel = new LoginModel(txtUserId.getText().toString(),
				txtPassword.getText().toString());
		// The first broken rule's text is both shown and logged, and no request is sent.
		if (!loginModel.isValidated()) {
			MessageBox.show(this, loginModel.getFirstBrokenRule().getRule());
            Log.d("onLogin_Tag", loginModel.getFirstBrokenRule().getRule());
			return;
		}

		// The keyboard is hidden before the progress dialog appears over the form.
		hideSoftInput(btnLogin);
		loadingProgress = ProgressDialog.show(this, null, "正在登录...");

		IWorkContext workContext = this.getWorkContext();
		IAuthenticationService authenticationService = workContext
				.getService(IAuthenticationService.class);
		authenticationService.Login(loginModel.getUserId(),
				loginModel.getPasswrod(), new IResponse<LoginResult>() {

					@Override
					public void onResponse(int responseCode,
							String responseMessage, LoginResult data) {
						loadingProgress.dismiss();
						// 102：登录成功
						if (responseCode == ResponseCode.LOGIN_SUCCESS) {
							// Null when no caller registered a login callback; the activity still
							// finishes on success either way.
							IResponse<LoginResult> tryLoginResponse = LoginActivity.this
									.getActivityContext().getTryLoginReponse();
							if (tryLoginResponse != null) {
								tryLoginResponse.onResponse(responseCode,
										responseMessage, data);
							}
							LoginActivity.this.finish();
						} else {
							MessageBox.show(LoginActivity.this, responseMessage);
						}
					}
				});
	}

	/**
	 * 注册
	 */
	public void onTryRegister(View userRegister) {
		hideSoftInput(userRegister);
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 修改密码
	 */
	public void onTryChangePassword(View view) {
		hideSoftInput(view);
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 游客登录
	 */
	public void onTryVisitorLogin(View tryVisitorLogin) {
		if (!NetworkUtils.isConnected(this)) {
			MessageBox.show(this, "当前网络异常，请确保网络连接正常后，稍后重试。");
			return;
		}

		hideSoftInput(tryVisitorLogin);

		IAccountPersister accountPersister = this
				.getWorkContext().getService(IAccountPersister.class);
		VisitorAccount account = accountPersister.getLastVisitorAccount();
		// With no stored visitor account a guest is registered first; otherwise the visitor screen
		// opens directly without a registration request.
		if (account == null) {
			loadingProgress = ProgressDialog.show(this, null, "创建游客...");
			new GuestRegisterRequest(
					new IResponse<GuestRegisterResult>() {

						@Override
						public void onResponse(int responseCode,
								String responseMessage, GuestRegisterResult data) {
							loadingProgress.dismiss();
							// 107：游客注册成功
							if (responseCode == ResponseCode.REGISTER_SUCCESS) {
								// The guest id and token from the reply form the account stored in
								// the WorkContext singleton before the visitor screen starts.
								VisitorAccount visitorAccount = new VisitorAccount(
										data.getGuestId(), data.getToken());
								WorkContext.getInstance().setLoggedAccount(
										visitorAccount);
								Intent intent = new Intent(LoginActivity.this,
										VisitorLoginActivity.class);
								LoginActivity.this.startActivity(intent);
								LoginActivity.this.finish();
							} else {
								MessageBox
										.show(LoginActivity.this, responseMessage);
							}
						}
					});
		} else {
			Intent intent = new Intent(this, VisitorLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 找回密码
	 */
	public void onTryFindPassword(View tryFindPassword) {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 版本显示
	 */
	public void onShowVersion(View view) {
		// Shows the SDK version string briefly near the bottom of the screen.
		Toast toast = Toast.makeText(this, TDreamMSDK.getVersion(),
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * 关闭
	 */
	public void onClose(View view) {
		// Reached from the close button, which intiView hides unless the launching intent allowed
		// closing.
		this.finish();
	}
}
