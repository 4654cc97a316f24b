/*
 * Declares the member authentication operations. Each one reports its server outcome through an
 * IResponse callback and returns a boolean.
 */
package com.solrelor.msdk.member.services;

import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.member.models.ChangePasswordResult;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.RegisterResult;

public interface IAuthenticationService {

	/**
	 * 登录
	 */
	boolean Login(String user, String password, IResponse<LoginResult> response);

	/**
	 * Registers by account name; the overload below adds a captcha and treats its first argument
	 * as a phone number.
	 */
	boolean register(String user, String password, String visitor,
					 IResponse<RegisterResult> response);

	boolean register(String phone, String password, String captcha, String visitor,
					 IResponse<RegisterResult> response);

	/**
	 * Must precede phone registration, which needs the captcha this sends.
	 */
	boolean sendRegisterCaptcha(String phone, IResponse<Void> response);

	boolean changePassword(String userId, String oldPassword,
						   String newPassword, IResponse<ChangePasswordResult> response);

	/**
	 * Begins the find-password flow; resetPasswordByFind then takes the captcha this sends.
	 */
	boolean sendFindPasswordCaptcha (String userId, IResponse<Void> response);

	boolean resetPasswordByFind (String userId, String password, String captcha, IResponse<Void> response);
}
