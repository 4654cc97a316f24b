/*
 * Shared holder for the main activity, its application context and the pending response callbacks
 * for login, register, payment and password-change flows. init must run before getMainActivity or
 * getAppContext return anything other than null. The callback slots start as null and are plain
 * get/set pairs, so any component that sets a callback and any component that later reads it use
 * this object to pass it along.
 */
package com.solrelor.msdk.framework.ui;

import android.app.Activity;
import android.content.Context;

import com.solrelor.msdk.billing.models.PayResult;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.member.models.ChangePasswordResult;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.RegisterResult;

public class ActivityContext {
	private Activity _mainActivity;
	private Context _appContext;

	private IWorkContext _workContext;
	private IResponse<LoginResult> _tryLoginResponse;
	private IResponse<RegisterResult> _tryRegisterResponse;
	private IResponse<PayResult> _tryPayResponse;
	private IResponse<ChangePasswordResult> _tryChangePasswordReponse;

	public ActivityContext(IWorkContext workContext) {
		_workContext = workContext;
	}

	public void init(Activity mainActivity) {
		_mainActivity = mainActivity;
		// The application context is taken once here and returned by getAppContext. DeviceManager
		// uses it to reach the telephony service.
		_appContext = mainActivity.getApplicationContext();
	}

	public Activity getMainActivity() {
		return _mainActivity;
	}

	public Context getAppContext() {
		return _appContext;
	}

	public IResponse<LoginResult> getTryLoginReponse() {
		return _tryLoginResponse;
	}

	public IResponse<RegisterResult> getTryRegisterReponse() {
		return _tryRegisterResponse;
	}

	public IResponse<PayResult> getTryPayResponse() {
		return _tryPayResponse;
	}

	public IResponse<ChangePasswordResult> getTryChangePasswordReponse() {
		return _tryChangePasswordReponse;
	}

	/**
	 * Each setter overwrites any earlier callback in its slot, and no code here clears a slot
	 * after use.
	 */
	public void setTryLoginReponse(IResponse<LoginResult> response) {
		this._tryLoginResponse = response;
	}

	public void setTryRegisterReponse(IResponse<RegisterResult> response) {
		this._tryRegisterResponse = response;
	}

	public void setTryPayResponse(IResponse<PayResult> response) {
		this._tryPayResponse = response;
	}

	public void setTryChangePasswordReponse(
			IResponse<ChangePasswordResult> response) {
		this._tryChangePasswordReponse = response;
	}
}
