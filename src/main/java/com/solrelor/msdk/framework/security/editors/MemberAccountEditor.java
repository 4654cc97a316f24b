/*
 * Maps a member account onto member_id, member_password and member_token, and rebuilds a
 * MemberAccount from those keys, using null for any key not stored.
 */
package com.solrelor.msdk.framework.security.editors;

import android.content.SharedPreferences;

import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.security.accounts.MemberAccount;

/**
 * Saves and restores a member account under fixed preference keys.
 */
public class MemberAccountEditor extends AccountEditor {
	/**
	 * Kept here because the base class's account field is private; it is null when the editor is
	 * built only for loading.
	 */
	private IIdentity _loggedAccount;

	public MemberAccountEditor(IIdentity loggedAccount,
			SharedPreferences sharedPreferences) {
		super(loggedAccount, sharedPreferences);
		_loggedAccount = loggedAccount;
	}

	@Override
	protected void update(SharedPreferences.Editor editor) {
		// Reached only through AccountEditor.save, which skips a null account, so _loggedAccount
		// is set here.
		editor.putString("member_id", _loggedAccount.getName());
		editor.putString("member_password", _loggedAccount.getPassword());
		editor.putString("member_token", _loggedAccount.getLoginToken());
	}

	@Override
	protected IIdentity load(SharedPreferences sharedPreferences) {
		return new MemberAccount(sharedPreferences.getString("member_id", null),
				sharedPreferences.getString("member_password", null),
				sharedPreferences.getString("member_token", null));
	}
}
