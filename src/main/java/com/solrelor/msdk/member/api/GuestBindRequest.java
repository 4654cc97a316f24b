/*
 * Binds an existing guest account, identified by its guest id and token, to a user id and password
 * on the auth server. The constructor reads the app id and channel id from the WorkContext
 * singleton, hashes the password and posts to the endpoint chosen by domain type. On success, the
 * anonymous callback turns the JSON reply into a GuestRegisterResult. Success and failure are
 * reported with the generic REGISTER_SUCCESS and REGISTER_ERROR codes, the same ones guest
 * registration uses.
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
import com.solrelor.msdk.member.models.GuestRegisterResult;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GuestBindRequest {

    // C: $post_data['ch_id']
    // C: $post_data['app_id']
    // C: $post_data['guest_id']
    // C: $post_data['token']
    // C: $post_data['uid']
    // C: $post_data['upw']
    // C: $post_data['os']

    //
    // E: ret:返回值（0:成功）
    // E: msg:返回提示信息

    private static final String Release_APIUrl = "http://auth.sdkhost.example/sdk/as_guest.php?method=bind";
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/auth/sdk/as_guest.php?method=bind";
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/auth/sdk/as_guest.php?method=bind";

    private static String TAG = "GuestBind_Tag";

    /**
     * The app id is not a parameter here; it is taken from the WorkContext when the request is
     * built.
     */
    public GuestBindRequest(String guest_id, String token, String uid,
            String password, final IResponse<GuestRegisterResult> response) {

        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {

                Log.d(TAG, "rawResponse is " + rawResponse);

                Boolean success = false;
                String message = null;
                String guestId = null;
                // Inside the callback, token is a new local that shadows the constructor's token
                // parameter, so the result carries the token the server returns, not the one that
                // was sent.
                String token = null;

                if (StringUtils.isNotEmpty(rawResponse)) {

                    try {
                        // 解析
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        JSONObject returnJson = (JSONObject) jsonParser
                                .nextValue();

                        // A ret of 0 means the bind went through. guest_id and token must then
                        // both be present; otherwise getString throws and the bind is reported as
                        // failed.
                        success = returnJson.getInt("ret") == 0;

                        if (success) {
                            guestId = returnJson.getString("guest_id");
                            token = returnJson.getString("token");
                            message = "账号绑定成功";
                        } else {
                            // The server's reason arrives Base64-encoded in msg and is decoded for
                            // display.
                            message = Base64Utils.decode(returnJson
                                    .getString("msg"));
                            Log.d(TAG, "message is " + message);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                        success = false;
                    } catch (Exception e) {

                        e.printStackTrace();
                        success = false;
                    }

                }

                // A result object is created only for a successful reply; failures pass null as
                // the payload.
                if (success) {
                    if (response != null) {
                        response.onResponse( ResponseCode.REGISTER_SUCCESS,
                                message, new GuestRegisterResult(guestId, token));
                    }
                } else if (response != null) {
                    response.onResponse( ResponseCode.REGISTER_ERROR,
                            message, null);
                }

            }
        });

        WorkContext workContext = WorkContext.getInstance();
        workContext.getLoggedAccount();

        NameValueCollection parameters = new NameValueCollection();
        parameters.put("app_id", workContext.getAppId());
        parameters.put("ch_id", workContext.getChannelId());
        parameters.put("guest_id", guest_id);
        parameters.put("token", token);
        parameters.put("uid", uid);
        // The password is sent only as its SHA1 digest.
        parameters.put("upw", SHA1.SHA1Digest(password));
        parameters.put("os", 1);

        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), parameters);
    }

    private String getApiUrl(){
        // Domain type 1 selects the intranet debug URL and 2 the internet debug URL; other values
        // keep the release URL.
        String url = Release_APIUrl;
        GlobelConfig config = WorkContext.getInstance().getConfig();
        int appType = config.getDomainType();

        switch (appType){
            case 1:
                url = Debug_Intranet_APIUrl;
                break;
            case 2:
                url = Debug_Internet_APIUrl;
                break;
        }

        return url;
    }

}
