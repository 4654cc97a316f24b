/*
 * Sends game events to the DataHub service. init must come first: it keeps the config and starts
 * DataHub's WorkContext with the app context, which registers the device manager that publishEvent
 * reads. publishEvent does nothing while no config is kept or the config is not enabled. Otherwise
 * it posts a form of app id, channel id, device id, event code, event data and signature to the
 * address chosen from domainType, and the reply is only logged.
 */
package com.solrelor.datahub;

import android.app.Activity;
import android.util.Log;

import com.solrelor.datahub.core.WorkContext;
import com.solrelor.datahub.events.EventMessage;
import com.solrelor.datahub.os.IDeviceManager;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;

/**
 * DataHub的主类：向数据中心发布事件。
 */
public class TDreamDHSDK {
	private static final String TAG = "TDreamDHSDK_Tag";

	private static final String Release_APIUrl = "http://datahub.sdkhost.example/sdk/event.php";
	private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/datahub/sdk/event.php";
	private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/datahub/sdk/event.php";

	private static TDreamDHSDKConfig _config;

	private TDreamDHSDK() {
	}

	public static void init(Activity mainActivity, TDreamDHSDKConfig config) {
		_config = config;
		WorkContext.getInstance().init(mainActivity.getApplicationContext());
	}

	/**
	 * Posts the event to the hub when DataHub is enabled; the hub's answer is only logged.
	 */
	public static void publishEvent(EventMessage event) {
		// A null enabled counts as disabled, since only Boolean.TRUE passes.
		if (_config == null || !Boolean.TRUE.equals(_config.enabled)) {
			return;
		}
		IDeviceManager deviceManager = WorkContext.getInstance().getService(IDeviceManager.class);

		NameValueCollection parameters = new NameValueCollection();
		parameters.put("app_id", _config.appId);
		parameters.put("ch_id", _config.channelId);
		parameters.put("device_id", deviceManager.getDeviceID());
		parameters.put("code", event.getCode());
		parameters.put("data", event.getData());
		parameters.put("sign", _config.signature);

		new HttpRequest(new HttpResponse() {
			@Override
			public void onResponse(String rawResponse) {
				Log.d(TAG, "publishEvent rawResponse is " + rawResponse);
			}
		}).post(getApiUrl(), parameters);
	}

	private static String getApiUrl() {
		// domainType 1 picks the intranet debug address and 2 the internet debug address; anything
		// else, including the field's default 0, picks the release address.
		switch (_config.domainType) {
		case 1:
			return Debug_Intranet_APIUrl;
		case 2:
			return Debug_Internet_APIUrl;
		default:
			return Release_APIUrl;
		}
	}
}
