/*
 * Submits a password reset for a user and reports the outcome through an IResponse callback. The
 * request carries the uid, the new password as its SHA1.SHA1Digest value, and the code. The
 * handler maps ret 0 to a fixed success text and any other ret to the decoded msg. The callback
 * always receives null as its third value. The target URL comes from the configured domain type.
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
import com.solrelor.msdk.framework.utility.SHA1;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResetFindPasswordRequest {

	private static final String Release_APIUrl = "http://member.sdk-service.example/sdk/app_pwd_reset.php?method=reset";
	private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/member/sdk/app_pwd_reset.php?method=reset";
	private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/member/sdk/app_pwd_reset.php?method=reset";
	private static final String TAG = "ResetFindPwdRequest_Tag";

	public ResetFindPasswordRequest(String appId, String uid, String upw, String code,
			final IResponse<Void> response) {
		HttpRequest httpRequest = new HttpRequest(new HttpResponse() {

			@Override
			public void onResponse(String rawResponse) {
				Log.d(TAG, "rawResponse is " + rawResponse);
				Boolean success = false;
				String message = null;

				// The catches leave success unchanged. A throw can only happen before ret is read
				// or while msg is decoded for a nonzero ret, and in both cases success is already
				// false.
				if (StringUtils.isNotEmpty(rawResponse)) {
					try {
						JSONTokener jsonParser = new JSONTokener(rawResponse);
						JSONObject returnJson = (JSONObject) jsonParser
								.nextValue();
						success = returnJson.getInt("ret") == 0;
						if (success) {
							message = "密码重置成功。";
						} else {
							message = Base64Utils.decode(returnJson
									.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (response != null) {
					response.onResponse(success ? ResponseCode.SEND_CAPTCHA_SUCCESS : ResponseCode.SEND_CAPTCHA_ERROR, message, null);
				}
			}
		});

		// Only uid, upw and code are sent. No channel, app or os fields are added here.
		NameValueCollection parameters = new NameValueCollection();
		parameters.put("uid", uid);
		parameters.put("upw", SHA1.SHA1Digest(upw));
		parameters.put("code", code);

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
