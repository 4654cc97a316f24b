package com.solrelor.msdk.framework.security.editors;

import android.content.SharedPreferences;

import com.solrelor.msdk.framework.security.IIdentity;

/**
 * Saves one kind of account to the preferences and reads it back; subclasses name the keys.
 */
public abstract class AccountEditor {
	private IIdentity _account;
	private SharedPreferences _sharedPreferences;

	public AccountEditor(IIdentity account, SharedPreferences sharedPreferences) {
		_account = account;
		_sharedPreferences = sharedPreferences;
	}

	protected abstract void update(SharedPreferences.Editor editor);

	protected abstract IIdentity load(SharedPreferences sharedPreferences);

	public void save() {
		if (_account != null) {
			SharedPreferences.Editor editor = _sharedPreferences.edit();
			update(editor);
			editor.commit();
		}
	}

	public IIdentity load() {
		return load(_sharedPreferences);
	}
}
