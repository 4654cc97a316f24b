/*
 * Static entry point for the game. init stores the config and contexts, copies the ids into the
 * global config, starts the data hub SDK and publishes an init event. The try methods then open
 * the login, pay or change-password screens. Each try method first stores its callback in the
 * shared activity context, where the opened screen can read it to report the result. The try
 * methods read static fields that only init assigns, so init must run first.
 */
package com.solrelor.msdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solrelor.datahub.TDreamDHSDK;
import com.solrelor.datahub.TDreamDHSDKConfig;
import com.solrelor.msdk.billing.activity.PayCenterActivity;
import com.solrelor.msdk.billing.models.PayResult;
import com.solrelor.msdk.billing.models.ProductInfo;
import com.solrelor.msdk.events.InitEventMessage;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.ActivityContext;
import com.solrelor.msdk.member.activity.ChangePasswordActivity;
import com.solrelor.msdk.member.activity.LoginActivity;
import com.solrelor.msdk.member.models.ChangePasswordResult;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.RegisterResult;

/**
 * MSDK的主类。
 */
public class TDreamMSDK {

	// 是否已经初始化完毕
	private static boolean mInitialized = false;

	private static TDreamMSDKConfig _config;
	private static WorkContext _workContext;
	private static ActivityContext _activityContext;

	/*
	 * 私有化类构造函数，不允许外部生成对象
	 */
	private TDreamMSDK() {

	}

	/**
	 * 获取TDream MSDK版本字符串。
	 * 
	 * @return
	 */
	public static String getVersion() {
		return "Version:20151019";
	}

	/**
	 * 外部必须在MainActivity的OnCreate函数中调用初始化。
	 * 
	 * @param mainActivity
	 * @param config
	 * @param response
	 */
	public static void init(final Activity mainActivity,
			final TDreamMSDKConfig config, final IResponse<Void> response) {
		// Guarded by the flag, so repeat calls do nothing, not even calling their response; the
		// flag is set only after every step below has completed.
		if (!mInitialized) {
			// _config must be assigned before initSolreLorDHSDK, which reads the data hub
			// signature and enabled flag from it.
			_config = config;
			_workContext = WorkContext.getInstance();
			_activityContext = _workContext.getActivityContext();
			_activityContext.init(mainActivity);

			GlobelConfig globelConfig = _workContext.getConfig();
			globelConfig.setAppId(config.getAppId());
			globelConfig.setGameId(config.getGameId());
			globelConfig.setDomainType(config.getDomain());
			globelConfig.setChannelId(config.getChannelId());

			initSolreLorDHSDK(mainActivity, globelConfig);
			TDreamDHSDK.publishEvent(new InitEventMessage());

			if (response != null) {
				// 表示初始化成功了
				response.onResponse(ResponseCode.INIT_SUCCESS, null, null);
			}

			mInitialized = true;
		}
	}

	/**
	 * Builds the data hub config from the global config that init has just filled, so app id,
	 * channel and domain match it; the signature and enabled flag come from the caller's config.
	 */
	private static void initSolreLorDHSDK(final Activity mainActivity,
			GlobelConfig globelConfig) {
		TDreamDHSDKConfig dhConfig = new TDreamDHSDKConfig();
		dhConfig.appId = globelConfig.getAppId();
		dhConfig.channelId = globelConfig.getChannelId();
		dhConfig.domainType = globelConfig.getDomainType();
		dhConfig.signature = _config.getDataHubSignature();
		dhConfig.enabled = _config.getDataHubEnabled();

		TDreamDHSDK.init(mainActivity, dhConfig);
	}

	/*
	 * 显示登录对话框。 注册成功时自动以102回调登录结果，其中包含请求回来的Access Token。
	 */
	public static void tryLogin(boolean windowClosable,
			final IResponse<LoginResult> response) {
		// Stored in the shared activity context before the login screen opens; the register
		// handler below looks it up there when it fires.
		_activityContext.setTryLoginReponse(response);

		// The register handler is installed only once, and it fetches the login callback at call
		// time, so it reports to the callback from the latest tryLogin.
		if (_activityContext.getTryRegisterReponse() == null) {
			_activityContext.setTryRegisterReponse(new IResponse<RegisterResult>() {
				@Override
				public void onResponse(int responseCode, String errorMesssage,
						RegisterResult result) {
					//注册成功后，自动登录成功。
					if (responseCode == ResponseCode.REGISTER_SUCCESS) {
						IResponse<LoginResult> responseLogin = _activityContext
								.getTryLoginReponse();
						if (responseLogin != null) {
							responseLogin.onResponse(ResponseCode.LOGIN_SUCCESS, "登录成功",
									new LoginResult(result.getAccessToken()));
						}
					}
				}
			});
		}

		Activity mainActivity = _activityContext.getMainActivity();
		Intent intent = new Intent(mainActivity, LoginActivity.class);
		intent.putExtra("WindowClosable", windowClosable);
		Log.d("TDreamMSDK_Tag", "tryLogin windowClosable is " + windowClosable);
		mainActivity.startActivity(intent);
	}

	public static void tryLogin(final IResponse<LoginResult> response) {
		// Defaults to a login window that can't be closed.
		tryLogin(false, response);
	}

	/*
	 * 显示支付对话框。
	 * 
	 * 未登录或商品为空时，response设定为122。
	 */
	public static void tryPay(final ProductInfo product,
			final IResponse<PayResult> response) {
		// Saved before the login check; PayCenterActivity reports cancel and success through this
		// stored callback.
		_activityContext.setTryPayResponse(response);

		// 检测是否已登录：
		IIdentity logginAccount = _workContext.getLoggedAccount();
		if (logginAccount != null && logginAccount.isValidated()) {
			if (product != null) {
				Activity mainActivity = _activityContext.getMainActivity();
				Intent intent = new Intent(mainActivity, PayCenterActivity.class);
				Bundle bundle = new Bundle();
				// Passed as a Serializable under the ProductInfo key, which
				// PayCenterActivity.initProduct reads back.
				bundle.putSerializable("ProductInfo", product);
				intent.putExtras(bundle);
				mainActivity.startActivity(intent);
			} else if (response != null) {
				response.onResponse(ResponseCode.PAY_ERROR, "商品为空，无法支付。", null);
			}
		} else if (response != null) {
			response.onResponse(ResponseCode.PAY_ERROR, "未登录，无法支付。", null);
		}
	}

	/*
	 * 显示修改密码对话框。
	 * 
	 * 未登录时，response设定为119。
	 */
	public static void tryChangePassword(
			final IResponse<ChangePasswordResult> response) {
		// Saved before the login check, as in tryPay; with no validated login the callback gets
		// the error at once and no screen opens.
		_activityContext.setTryChangePasswordReponse(response);

		// 检测是否已登录：
		IIdentity logginAccount = _workContext.getLoggedAccount();
		if (logginAccount != null && logginAccount.isValidated()) {
			Activity mainActivity = _activityContext.getMainActivity();
			Intent intent = new Intent(mainActivity,
					ChangePasswordActivity.class);
			mainActivity.startActivity(intent);
		} else if (response != null) {
			response.onResponse(ResponseCode.CHANGE_PASSWORD_ERROR, "未登录，无法修改密码。", null);
		}
	}
}
