/*
 * Registers an account by phone number and reports the outcome through an IResponse callback. When
 * a guest id is given, it also binds that guest to the new account. The constructor sets up the
 * reply handler, then posts the form to the URL chosen from the configured domain type. When ret
 * is 0, the handler publishes a RegisterEventMessage for the cell and keeps the token. In bind
 * mode it also requires the reply to echo the same guest id. The caller gets the bind success
 * code, the plain success code, or PHONE_REGISTER_ERROR in either mode.
 */
package com.solrelor.msdk.member.api;

import android.util.Log;

import com.solrelor.datahub.TDreamDHSDK;
import com.solrelor.msdk.events.RegisterEventMessage;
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

public class PhoneRegisterRequest {

	private static final String Release_APIUrl = "http://member.sdk-service.example/sdk/app_reg_cell.php?method=register";
	private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/member/sdk/app_reg_cell.php?method=register";
	private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/member/sdk/app_reg_cell.php?method=register";
	private static final String TAG = "PhoneRegister_Tag";

	public PhoneRegisterRequest(String ch_id, final String cell, String upw,
			String code, final String guest_id,
			final IResponse<String> response) {
		HttpRequest httpRequest = new HttpRequest(new HttpResponse() {

			@Override
			public void onResponse(String rawResponse) {
				Boolean success = false;
				String message = null;
				String token = null;
				// Bind mode depends only on the argument, never on the reply. Any non-empty
				// guest_id selects it, and this flag also decides which success code is reported.
				Boolean isBindRegister = StringUtils.isNotEmpty(guest_id);

				if (StringUtils.isNotEmpty(rawResponse)) {
					try {
						JSONTokener jsonParser = new JSONTokener(rawResponse);
						JSONObject returnJson = (JSONObject) jsonParser
								.nextValue();
						success = returnJson.getInt("ret") == 0;
						if (success) {
							// The event is published as soon as ret is 0, before the guest id
							// check. It therefore goes out even when binding is then judged to
							// have failed.
							TDreamDHSDK.publishEvent(new RegisterEventMessage(cell));
							message = "注册成功";
							token = returnJson.getString("token");
							if (isBindRegister) {
								// binding only succeeds if the server echoes the same guest id
								success = StringUtils.isNotEmpty(guest_id);
								// If the reply has no guest_id key, getString throws and the catch
								// sets success to false. The success text and token set above
								// remain, so the caller gets PHONE_REGISTER_ERROR together with
								// them. A reply echoing g2 for a sent g1 fails the equals test and
								// gives the same result.
								success = success
										&& StringUtils.isNotEmpty(returnJson
												.getString("guest_id"));
								success = success
										&& guest_id.equals(returnJson
												.getString("guest_id"));
								if (success) {
									message = "游客绑定成功";
								}
							}
						} else {
							message = Base64Utils.decode(returnJson
									.getString("msg"));
							Log.d(TAG, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						success = false;
					} catch (Exception e) {
						e.printStackTrace();
						success = false;
					}
				}

				if (response != null) {
					if (isBindRegister) {
						response.onResponse(success ? ResponseCode.PHONE_BIND_REGISTER_SUCCESS : ResponseCode.PHONE_REGISTER_ERROR, message, token);
					} else {
						response.onResponse(success ? ResponseCode.PHONE_REGISTER_SUCCESS : ResponseCode.PHONE_REGISTER_ERROR, message, token);
					}
				}
			}
		});

		NameValueCollection parameters = new NameValueCollection();
		parameters.put("ch_id", WorkContext.getInstance().getChannelId());
		parameters.put("app_id", ch_id);
		parameters.put("cell", cell);
		parameters.put("upw", SHA1.SHA1Digest(upw));
		parameters.put("code", code);
		parameters.put("os", 1);
		// guest_id is put in both modes. Bind mode is decided by the reply handler from the
		// argument, not by this form.
		parameters.put("guest_id", guest_id);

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
