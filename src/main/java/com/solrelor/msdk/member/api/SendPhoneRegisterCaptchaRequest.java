/*
 * Requests a verification code for a phone number and reports the outcome to an IResponse
 * callback. The result is either GET_PHONE_REGISTER_CAPTCHA_SUCCESS or
 * GET_PHONE_REGISTER_CAPTCHA_ERROR. The form carries the WorkContext channel id, the ch_id
 * argument as app_id, the cell and an os field. The URL comes from getApiUrl. The handler logs the
 * raw text, treats ret 0 as success with a fixed notice, and otherwise passes on the decoded msg.
 */
package com.solrelor.msdk.member.api;

import android.util.Log;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.Base64Utils;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SendPhoneRegisterCaptchaRequest {

	private static final String Release_APIUrl = "http://member.sdk-service.example/sdk/app_reg_cell.php?method=getcode";
	private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/member/sdk/app_reg_cell.php?method=getcode";
	private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/member/sdk/app_reg_cell.php?method=getcode";
	private static final String TAG = "SendPhoneCaptcha_Tag";

	public SendPhoneRegisterCaptchaRequest(String ch_id, String cell,
			final IResponse<Void> response) {
		HttpRequest httpRequest = new HttpRequest(new HttpResponse() {

			@Override
			public void onResponse(String rawResponse) {
				Log.d(TAG, "rawResponse is " + rawResponse);
				Boolean success = false;
				String message = null;

				// Several failures end with success false and message null, so the caller gets the
				// error code with no text. These are a null or empty reply, a body that is not a
				// JSON object, and a missing ret.
				if (StringUtils.isNotEmpty(rawResponse)) {
					try {
						JSONTokener jsonParser = new JSONTokener(rawResponse);
						JSONObject returnJson = (JSONObject) jsonParser
								.nextValue();
						success = returnJson.getInt("ret") == 0;
						if (success) {
							message = "短信已发送，请注意查收";
						} else {
							message = Base64Utils.decode(returnJson
									.getString("msg"));
							// Failure text goes under a tag other than TAG, so filtering the logs
							// by TAG alone misses it.
							Log.d("Send_Captcha_Tag", message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (response != null) {
					response.onResponse(success ? ResponseCode.GET_PHONE_REGISTER_CAPTCHA_SUCCESS : ResponseCode.GET_PHONE_REGISTER_CAPTCHA_ERROR, message, null);
				}
			}
		});

		NameValueCollection parameters = new NameValueCollection();
		parameters.put("ch_id", WorkContext.getInstance().getChannelId());
		parameters.put("app_id", ch_id);
		parameters.put("cell", cell);
		parameters.put("os", 1);

		Log.d(TAG, getApiUrl());

		httpRequest.post(getApiUrl(), parameters);
	}

	private String getApiUrl() {
		GlobelConfig configInfo = WorkContext.getInstance().getConfig();
		int development = configInfo.getDomainType();

		switch (development) {
		// Because default falls through to case 0, any domain type other than 1 or 2 returns the
		// release URL.
		default:
		case 0:
			return Release_APIUrl;
		case 1:
			return Debug_Intranet_APIUrl;
		case 2:
			return Debug_Internet_APIUrl;
		}
	}
}
