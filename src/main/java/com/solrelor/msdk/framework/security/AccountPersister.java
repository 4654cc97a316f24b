/*
 * Stores accounts in the private preferences file td_accounts, opened on first use, through one
 * editor per account type: Visitor and Member get editors, and any other type gets none. save
 * writes the account through its editor and then records its type under last_account_type.
 * getLastLoggedAccount reads that type back, falling back to Guest when none is stored, and loads
 * through the matching editor. It returns null where there is no editor.
 */
package com.solrelor.msdk.framework.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrelor.msdk.framework.security.accounts.AccountType;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.framework.security.editors.AccountEditor;
import com.solrelor.msdk.framework.security.editors.MemberAccountEditor;
import com.solrelor.msdk.framework.security.editors.VisitorAccountEditor;
import com.solrelor.msdk.framework.ui.ActivityContext;

/**
 * Saves accounts in the app's preferences: members and visitors under their own keys, and the type
 * of the account signed in last.
 */
public class AccountPersister implements IAccountPersister {
	private static final String PREFS_FILE = "td_accounts";
	private static final String LAST_ACCOUNT_TYPE = "last_account_type";

	private ActivityContext _activityContext;
	private SharedPreferences _sharedPreferences;

	public AccountPersister(ActivityContext activityContext) {
		_activityContext = activityContext;
	}

	/**
	 * Asked for on first use: the WorkContext builds the persister before any activity exists.
	 */
	private SharedPreferences getSharedPreferences() {
		if (_sharedPreferences == null) {
			_sharedPreferences = _activityContext.getAppContext()
					.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		}
		return _sharedPreferences;
	}

	private AccountEditor getEditor(int accountType, IIdentity account) {
		if (accountType == AccountType.Visitor) {
			return new VisitorAccountEditor(account, getSharedPreferences());
		} else if (accountType == AccountType.Member) {
			return new MemberAccountEditor(account, getSharedPreferences());
		}
		return null;
	}

	@Override
	public IIdentity getLastLoggedAccount() {
		AccountEditor editor = getEditor(
				getSharedPreferences().getInt(LAST_ACCOUNT_TYPE, AccountType.Guest), null);
		return editor == null ? null : editor.load();
	}

	@Override
	public VisitorAccount getLastVisitorAccount() {
		// Only the presence of visitor_id decides; without it the visitor editor is never asked to
		// load.
		if (!getSharedPreferences().contains("visitor_id")) {
			return null;
		}
		// The cast assumes the visitor editor builds a VisitorAccount.
		return (VisitorAccount) getEditor(AccountType.Visitor, null).load();
	}

	@Override
	public void save(IIdentity account) {
		// account must not be null, since its type is read first; a type with no editor saves
		// nothing and leaves the last type unchanged.
		AccountEditor editor = getEditor(account.getAccountType(), account);
		if (editor != null) {
			editor.save();
			// commit writes synchronously, and only after the editor has saved, so the last type
			// is recorded only when an editor handled the account.
			getSharedPreferences().edit()
					.putInt(LAST_ACCOUNT_TYPE, account.getAccountType()).commit();
		}
	}
}
