/*
 * Holds a visitor identity made from a name and a login token, with no password, and a bind status
 * that starts at 0 and can be changed later through setBindStatus. It counts as validated only
 * when both the name and the token are non-empty, and it always reports the Visitor account type.
 */
package com.solrelor.msdk.framework.security.accounts;

import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.utility.StringUtils;

public class VisitorAccount implements IIdentity {
	private String _name;
	private String _token;
	private int _bindStatus;

	public VisitorAccount(String name, String token) {
		_name = name;
		_token = token;
		_bindStatus = 0;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public String getPassword() {
		return null;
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
		return AccountType.Visitor;
	}

	@Override
	public int getBindStatus() {
		return _bindStatus;
	}

	@Override
	public String getDisplayName() {
		// When the name carries the "#gid|" marker, every occurrence of it is removed before the
		// fixed prefix is added. A null name takes the else branch, where string concatenation
		// gives the prefix followed by "null".
		if (_name != null && _name.startsWith("#gid|")) {
			return "游客" + _name.replace("#gid|", "");
		} else {
			return "游客" + _name;
		}
	}

	public void setBindStatus(int linkedStatus) {
		_bindStatus = linkedStatus;
	}
}
