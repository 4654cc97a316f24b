package com.solrelor.msdk.framework.security;

/**
 * An account that can be signed in: a member (type 2) or a visitor (type 1), see AccountType.
 */
public interface IIdentity {
	String getName();

	String getPassword();

	Boolean isValidated();

	String getLoginToken();

	int getAccountType();

	int getBindStatus();

	String getDisplayName();
}
