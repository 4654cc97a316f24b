/*
 * Changes a member's password by posting the SHA1 digests of the old and new passwords to the
 * member server. The constructor sends the request at once, choosing the endpoint from the
 * configured domain type. The anonymous callback turns the JSON reply into CHANGE_PASSWORD_SUCCESS
 * or CHANGE_PASSWORD_ERROR for the caller's IResponse. Only a code and a message come back, so the
 * payload passed on is always null.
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

public class ChangePasswordRequest {

    // C: $post_data['ch_id']
    // C: $post_data['app_id']
    // C: $post_data['uid']
    // C: $post_data['upw_old']
    // C: $post_data['upw_new']
    // C: $post_data['os']

    //
    // E: ret:返回值（0:成功）
    // E: msg:返回提示信息

    private static final String Release_APIUrl = "http://member.sdkhost.example/sdk/app_pwd_change.php";
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/member/sdk/app_pwd_change.php";
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/member/sdk/app_pwd_change.php";

    private static final String TAG = "ChangePwdRequest_Tag";

    public ChangePasswordRequest(String appId, String uid, String oldPassword,
            String newPassword, final IResponse<Void> response) {
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {

                // An empty reply skips parsing, and the caller gets an error with a null message.
                Boolean success = false;
                String message = null;

                if (StringUtils.isNotEmpty(rawResponse)) {

                    try {
                        // 解析
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        JSONObject returnJson = (JSONObject) jsonParser
                                .nextValue();

                        // A ret of 0 is success; any other value makes the server's message be
                        // read instead.
                        success = returnJson.getInt("ret") == 0;

                        if (success) {
                            message = "密码修改成功";
                        } else {
                            // The server message is Base64-decoded. If msg is missing, getString
                            // throws, so message stays null while success is already false.
                            message = Base64Utils.decode(returnJson
                                    .getString("msg"));
                        }

                    } catch (JSONException e) {

                        // An exception here leaves success false, because once ret reads 0 the
                        // branch that follows cannot throw.
                        e.printStackTrace();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }

                if (response != null) {
                    response.onResponse( success
                            ? ResponseCode.CHANGE_PASSWORD_SUCCESS
                            : ResponseCode.CHANGE_PASSWORD_ERROR , message, null);
                }

            }
        });

        WorkContext workContext = WorkContext.getInstance();

        NameValueCollection parameters = new NameValueCollection();
        parameters.put("ch_id", workContext.getChannelId());
        parameters.put("app_id", appId);
        parameters.put("uid", uid);
        // Both passwords go out only as SHA1 digests, in the same form the register request uses.
        parameters.put("upw_old", SHA1.SHA1Digest(oldPassword));
        parameters.put("upw_new", SHA1.SHA1Digest(newPassword));
        parameters.put("os", 1);

        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), parameters);
    }

    private String getApiUrl(){
        // The same selection as the other requests: 1 gives the intranet debug URL, 2 the internet
        // debug URL, and anything else the release URL.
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
