/*
 * Implements member authentication by wrapping API requests and relaying their outcomes to the
 * caller's callback. Login has two stages: it fetches a login ticket for the work context's app
 * id, then sends the credentials together with that ticket. A successful login or plain
 * registration stores a MemberAccount, built from the id, password and returned token, in the
 * shared work context. Methods that check input report empty arguments through the callback and
 * return false. Otherwise they return true as soon as the request object is constructed, so the
 * boolean reflects only input checks, never the server outcome.
 */
package com.solrelor.msdk.member.services;

import android.util.Log;

import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.accounts.MemberAccount;
import com.solrelor.msdk.framework.utility.StringUtils;
import com.solrelor.msdk.member.api.AccountRegisterRequest;
import com.solrelor.msdk.member.api.ChangePasswordRequest;
import com.solrelor.msdk.member.api.GetLoginTicketRequest;
import com.solrelor.msdk.member.api.LoginRequest;
import com.solrelor.msdk.member.api.PhoneRegisterRequest;
import com.solrelor.msdk.member.api.ResetFindPasswordRequest;
import com.solrelor.msdk.member.api.SendFindPasswordCaptchaRequest;
import com.solrelor.msdk.member.api.SendPhoneRegisterCaptchaRequest;
import com.solrelor.msdk.member.models.ChangePasswordResult;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.RegisterResult;

public class AuthenticationService implements IAuthenticationService {

	private static final String TAG = "AuthService_Tag";

	/**
	 * The work context supplies the app id sent with every request and receives the logged-in
	 * account.
	 */
	public AuthenticationService(IWorkContext workContext) {
		_workContext = workContext;
	}

	private IWorkContext _workContext;

	@Override
	public boolean Login(final String userId, final String password,
			final IResponse<LoginResult> response) {

		// The login request can only be built inside this callback, because it needs the ticket
		// value returned here.
		new GetLoginTicketRequest(
				_workContext.getAppId(), new IResponse<String>() {

					@Override
					public void onResponse(int responseCode,
							String responseMessage,
							String loginTicket) {

						Log.d(TAG, "getLoginTicketRequest responseCode is "
								+ responseCode);
						Log.d(TAG, "getLoginTicketRequest ticket is " + loginTicket);

						// Any other ticket code ends the flow with LOGIN_ERROR, the ticket
						// response's message and no result.
						if (responseCode == ResponseCode.GET_LOGIN_TICKET_SUCCESS) {
							Log.d(TAG, "LoginRequest");

							new LoginRequest(_workContext.getAppId(),
									userId, password, loginTicket, new IResponse<String>() {

										@Override
										public void onResponse(
												int responseCode,
												String responseMessage,
												String token) {

											// Only LOGIN_SUCCESS stores the account. The caller is
											// still called back for every code, and on failure
											// LoginResult wraps whatever token came back.
											if (responseCode == ResponseCode.LOGIN_SUCCESS) {
												MemberAccount loggedAccount = new MemberAccount(
														userId, password,
														token);
												_workContext
														.setLoggedAccount(loggedAccount);
											}


											if (response != null)
												response.onResponse(responseCode,
														responseMessage,
														new LoginResult(
																token));
										}
									});
						} else

						{
							if (response != null)
								response.onResponse(ResponseCode.LOGIN_ERROR, responseMessage, null);
						}
					}
				});

		// No input is checked here, so this returns true even for empty credentials.
		return true;
	}

	/**
	 * Registers by account name. An empty id or password fails at once with ACCOUNT_REGISTER_ERROR
	 * and false, and no request is made.
	 */
	@Override
	public boolean register(final String userId, final String password, String visitor,
				final IResponse<RegisterResult> response)
	{
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(password))
		{
			if (response != null)
				response.onResponse(ResponseCode.ACCOUNT_REGISTER_ERROR,
						"账号或密码为空", null);
			return false;
		}
		new AccountRegisterRequest(_workContext.getAppId(), userId, password, visitor,
				new IResponse<String>() {

					@Override
					public void onResponse(int responseCode, String responseMessage,
										   String obj)
					{
						// A plain register success also logs the user in. A bind-register success
						// returns the token but leaves the stored account unchanged.
						if (responseCode == ResponseCode.ACCOUNT_REGISTER_SUCCESS)
						{
							MemberAccount loggedAccount = new MemberAccount(userId, password, obj);
							_workContext.setLoggedAccount(loggedAccount);
							if (response != null)
								response.onResponse(responseCode, responseMessage, new RegisterResult(obj));
						}
						else if (responseCode == ResponseCode.ACCOUNT_BIND_REGISTER_SUCCESS)
						{
							if (response != null)
								response.onResponse(responseCode, responseMessage, new RegisterResult(obj));
						}
						else
						{
							if (response != null)
								response.onResponse(responseCode, responseMessage, null);
						}
					}
				});

		return true;
	}

	/**
	 * Phone registration also needs a captcha. If any of the three fields is empty, it reports
	 * REGISTER_ERROR and returns false.
	 */
	@Override
	public boolean register(final String phone, final String password, String captcha, String visitor,
							final IResponse<RegisterResult> response)
	{
		if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(password) || StringUtils.isEmpty(captcha))
		{
			if (response != null)
				response.onResponse(ResponseCode.REGISTER_ERROR,
						"账号、密码或验证码为空", null);
			return false;
		}

		new PhoneRegisterRequest(_workContext.getAppId(), phone, password, captcha, visitor,
				new IResponse<String>() {

					@Override
					public void onResponse(int responseCode, String responseMessage, String accessToken) {

						// This mirrors the account path, except that the phone number becomes the
						// stored account's user id.
						if (responseCode == ResponseCode.PHONE_REGISTER_SUCCESS) {
							MemberAccount loggedAccount = new MemberAccount(phone, password, accessToken);
							_workContext.setLoggedAccount(loggedAccount);

							if (response != null)
								response.onResponse(responseCode, responseMessage, new RegisterResult(accessToken));
						}
						else if (responseCode == ResponseCode.PHONE_BIND_REGISTER_SUCCESS)
						{
							if (response != null)
								response.onResponse(responseCode, responseMessage, new RegisterResult(accessToken));
						}
						else
						{
							if (response != null)
								response.onResponse(responseCode, responseMessage, null);
						}
					}
				});

		return true;
	}

	@Override
	public boolean sendRegisterCaptcha(String phone, IResponse<Void> response) {

		if (StringUtils.isEmpty(phone)) {
			if (response != null)
				response.onResponse(ResponseCode.SEND_CAPTCHA_ERROR,
						"手机号无效，验证码发送失败。",
						null);
			return false;
		} else {
			// The caller's callback goes straight to the request, so its codes reach the caller
			// unmapped.
			new SendPhoneRegisterCaptchaRequest(_workContext.getAppId(),
					phone, response);
		}

		return true;
	}

	@Override
	public boolean changePassword(final String userId, String oldPassword,
			final String newPassword,
			final IResponse<ChangePasswordResult> response) {

		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(oldPassword)
				|| StringUtils.isEmpty(newPassword)) {
			if (response != null)
				response.onResponse(ResponseCode.CHANGE_PASSWORD_ERROR,
						"账号、密码为空", null);
			return false;
		}

		// The logged account is not updated here; on success the caller receives an empty
		// ChangePasswordResult.
		new ChangePasswordRequest(_workContext.getAppId(), userId,
				oldPassword, newPassword, new IResponse<Void>() {

					@Override
					public void onResponse(int responseCode,
							String responseMessage, Void data) {

						if (responseCode == ResponseCode.CHANGE_PASSWORD_SUCCESS) {
							if (response != null)
								response.onResponse(responseCode,
										responseMessage,
										new ChangePasswordResult());
						}
						else
						{
							if (response != null)
								response.onResponse(responseCode,
										responseMessage, null);
						}
					}
				});

		return true;
	}

	@Override
	public boolean sendFindPasswordCaptcha (String userId, IResponse<Void> response)
	{
		if (StringUtils.isEmpty(userId)) {
			if (response != null)
				response.onResponse(ResponseCode.SEND_CAPTCHA_ERROR,
						"账号无效，验证码发送失败。",
						null);
			return false;
		} else {
			// As with the register captcha, the caller's callback is handed to the request
			// directly.
			new SendFindPasswordCaptchaRequest(_workContext.getAppId(),
					userId, response);
		}

		return true;
	}

	@Override
	public boolean resetPasswordByFind (String userId, String password, String captcha, IResponse<Void> response)
	{
		// No argument is checked, so empty values go to the request as given and the method
		// returns true.
		new ResetFindPasswordRequest(_workContext.getAppId(), userId, password, captcha, response);
		return true;
	}

}
