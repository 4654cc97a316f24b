/*
 * Sends one login request for a user and reports the outcome through an IResponse callback. The
 * constructor builds the reply handler first, then fills the form and posts it to the URL that
 * getApiUrl picks. A reply whose ret is 0 gives LOGIN_SUCCESS with the token. Anything else gives
 * LOGIN_ERROR with the decoded msg.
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

public class LoginRequest {

	private static final String Release_APIUrl = "http://auth.sdk-service.example/sdk/as_login.php?method=login";
	private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/auth/sdk/as_login.php?method=login";
	private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/auth/sdk/as_login.php?method=login";
	private static final String TAG = "LoginRequest_Tag";

	public LoginRequest(String ch_id, String uid, String upw, String ticket,
			final IResponse<String> response) {
		HttpRequest httpRequest = new HttpRequest(new HttpResponse() {

			@Override
			public void onResponse(String rawResponse) {
				Boolean success = false;
				String message = null;
				String token = null;

				// An empty or null reply skips parsing, so the callback gets LOGIN_ERROR with a
				// null message and a null token.
				if (StringUtils.isNotEmpty(rawResponse)) {
					try {
						JSONTokener jsonParser = new JSONTokener(rawResponse);
						// A reply that is valid JSON but not an object, such as an array, fails
						// this cast and is handled by the generic catch.
						JSONObject returnJson = (JSONObject) jsonParser
								.nextValue();
						success = returnJson.getInt("ret") == 0;
						if (success) {
							token = returnJson.getString("token");
						} else {
							message = Base64Utils.decode(returnJson
									.getString("msg"));
							Log.d(TAG, "message is " + message);
						}
					} catch (JSONException e) {
						// Resetting success matters when ret is 0 but token is absent. getString
						// throws after success was set true, and the caller still gets
						// LOGIN_ERROR.
						e.printStackTrace();
						success = false;
					} catch (Exception e) {
						e.printStackTrace();
						success = false;
					}
				}

				if (response != null) {
					response.onResponse(success ? ResponseCode.LOGIN_SUCCESS : ResponseCode.LOGIN_ERROR, message, token);
				}
			}
		});

		NameValueCollection parameters = new NameValueCollection();
		parameters.put("ch_id", WorkContext.getInstance().getChannelId());
		parameters.put("app_id", ch_id);
		parameters.put("uid", uid);
		// Only the SHA1.SHA1Digest value of the password is sent. The ch_id argument goes out as
		// app_id, while the ch_id field takes the WorkContext channel id.
		parameters.put("upw", SHA1.SHA1Digest(upw));
		parameters.put("ticket", ticket);
		parameters.put("os", 1);

		Log.d(TAG, getApiUrl());

		httpRequest.post(getApiUrl(), parameters);
	}

	private String getApiUrl() {
		GlobelConfig configInfo = WorkContext.getInstance().getConfig();
		int development = configInfo.getDomainType();

		switch (development) {
		// Because default sits above case 0, any domain type other than 1 or 2 falls through to
		// the release URL. For example, 3 or -1 both return Release_APIUrl.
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
