/*
 * Saves and restores a visitor identity in SharedPreferences under three keys: visitor_id,
 * visitor_token and visitor_bind_status. update writes the fields of the account passed at
 * construction into an editor, and load rebuilds a VisitorAccount from the stored values.
 */
package com.solrelor.msdk.framework.security.editors;

import android.content.SharedPreferences;

import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;

public class VisitorAccountEditor extends AccountEditor {
	private IIdentity _loggedAccount;

	public VisitorAccountEditor(IIdentity loggedAccount,
			SharedPreferences sharedPreferences) {
		super(loggedAccount, sharedPreferences);
		// Kept here so that update can read the account's name, token and bind status.
		_loggedAccount = loggedAccount;
	}

	@Override
	protected void update(SharedPreferences.Editor editor) {
		editor.putString("visitor_id", _loggedAccount.getName());
		editor.putString("visitor_token", _loggedAccount.getLoginToken());
		editor.putInt("visitor_bind_status", _loggedAccount.getBindStatus());
	}

	@Override
	protected IIdentity load(SharedPreferences sharedPreferences) {
		// Missing keys give a null name or token, so the loaded account fails isValidated. A
		// missing bind status reads as 0, which matches the constructor's default.
		VisitorAccount visitorAccount = new VisitorAccount(
				sharedPreferences.getString("visitor_id", null),
				sharedPreferences.getString("visitor_token", null));
		visitorAccount
				.setBindStatus(sharedPreferences.getInt("visitor_bind_status",0));
		return visitorAccount;
	}
}
