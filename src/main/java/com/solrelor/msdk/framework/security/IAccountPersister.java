package com.solrelor.msdk.framework.security;

import com.solrelor.msdk.framework.security.accounts.VisitorAccount;

public interface IAccountPersister {
	/**
	 * The account signed in last, or null.
	 */
	IIdentity getLastLoggedAccount();

	/**
	 * The visitor saved last, or null when no visitor was ever saved.
	 */
	VisitorAccount getLastVisitorAccount();

	void save(IIdentity account);
}
