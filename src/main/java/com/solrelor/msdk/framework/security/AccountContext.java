package com.solrelor.msdk.framework.security;

import com.solrelor.msdk.framework.WorkContext;

/**
 * Keeps the logged account; signing in also saves the account through the persister, so the
 * screens find it again.
 */
public class AccountContext implements IAccountContext {
	private WorkContext _workContext;
	private IIdentity _loggedAccount;

	public AccountContext(WorkContext workContext) {
		_workContext = workContext;
	}

	@Override
	public IIdentity getLoggedAccount() {
		return _loggedAccount;
	}

	@Override
	public void signIn(IIdentity account) {
		_loggedAccount = account;
		IAccountPersister persister = _workContext.getService(IAccountPersister.class);
		if (persister != null && account != null) {
			persister.save(account);
		}
	}
}
