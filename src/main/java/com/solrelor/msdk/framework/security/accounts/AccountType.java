/*
 * Integer codes for the three account kinds an identity reports through getAccountType.
 */
package com.solrelor.msdk.framework.security.accounts;

public interface AccountType {
	int Guest = 0;
	int Visitor = 1;
	int Member = 2;
}
