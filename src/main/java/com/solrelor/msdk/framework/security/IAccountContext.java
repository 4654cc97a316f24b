/*
 * Tracks the signed-in account: signIn sets it, getLoggedAccount reads it.
 */
package com.solrelor.msdk.framework.security;

public interface IAccountContext {
	IIdentity getLoggedAccount();

	void signIn(IIdentity account);
}
