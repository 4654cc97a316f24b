/*
 * Member identity whose fields are fixed by the constructor. It counts as validated only when both
 * name and token pass StringUtils.isNotEmpty, so a stored password without a token does not
 * validate. The display name equals the name, and the bind status is always 0.
 */
package com.solrelor.msdk.framework.security.accounts;

import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.utility.StringUtils;

/**
 * Member identity: account name, password and the login token from the server.
 */
public class MemberAccount implements IIdentity {
	private String _name;
	private String _password;
	private String _token;

	public MemberAccount(String name, String password, String token) {
		_name = name;
		_password = password;
		_token = token;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getPassword() {
		return _password;
	}

	@Override
	public Boolean isValidated() {
		return StringUtils.isNotEmpty(_name) && StringUtils.isNotEmpty(_token);
	}

	@Override
	public String getLoginToken() {
		return _token;
	}

	@Override
	public int getAccountType() {
		return AccountType.Member;
	}

	@Override
	public int getBindStatus() {
		return 0;
	}

	@Override
	public String getDisplayName() {
		return _name;
	}
}
