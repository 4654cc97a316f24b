/*
 * Registers a user account on the member server, and when a visitor id is given it registers the
 * account as a binding of that visitor. The constructor builds the parameters, hashes the
 * password, picks the endpoint from the domain type and posts at once. The result arrives later in
 * the anonymous HttpResponse callback, which parses the JSON reply and passes a response code,
 * message and token to the caller's IResponse. A successful reply also publishes a register event
 * for the uid.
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

public class AccountRegisterRequest {

    // C: $post_data['ch_id']
    // C: $post_data['app_id']
    // C: $post_data['uid']
    // C: $post_data['upw']
    // C: $post_data['os']
    // C: $post_data['guest_id']

    //
    // E: ret:返回值（0：注册成功）
    // E: msg:返回提示信息
    // E: token:成功时返回的token值

    private static final String Release_APIUrl = "http://member.sdkhost.example/sdk/app_reg_user.php";
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/member/sdk/app_reg_user.php";
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/member/sdk/app_reg_user.php";

    private static final String TAG = "AccountRegister_Tag";

    /**
     * The visitor argument sets the mode: a non-empty value makes this a bind registration, and
     * the same value is also sent as guest_id.
     */
    public AccountRegisterRequest(String appId, String uid, String password, final String visitor, final IResponse<String> response){
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                Log.d(TAG ,"rawResponse is " + rawResponse);

                // These defaults are what the caller gets when the reply is empty or cannot be
                // parsed: an error code with a null message and a null token.
                Boolean success = false;
                String message = null;
                String token = null;
                // 是否为游客绑定
                boolean isBindRegister = StringUtils.isNotEmpty(visitor);

                if (StringUtils.isNotEmpty(rawResponse)) {

                    try {
                        // 解析
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        // The cast assumes the reply is a JSON object; an array or a bare value
                        // throws ClassCastException, which the general handler below catches.
                        JSONObject returnJson = (JSONObject) jsonParser
                                .nextValue();

                        // A ret of 0 means success; getInt throws JSONException when ret is
                        // missing, and the request is then marked as failed.
                        success = returnJson.getInt("ret") == 0;

                        if (success) {

                            TDreamDHSDK.publishEvent(new RegisterEventMessage(uid));
                            message = "注册成功";

                            // 获取服务器返回的Token
                            token = returnJson.getString("token");

                            // 注册成功后，判断是否为绑定游客
                            if(isBindRegister){
                                // For a bind, the server must echo back the same guest id. For
                                // example, visitor "g1" with guest_id "g2" sets success to false,
                                // while "g1" with "g1" keeps it true. If guest_id is absent,
                                // getString throws and success stays false.
                                String guest_id = returnJson.getString("guest_id");

                                success = (!StringUtils.isNotEmpty(visitor) || !StringUtils
                                        .isNotEmpty(guest_id)) ? false : visitor
                                        .equals(guest_id);

                                if (success)
                                    message = "游客绑定成功";
                            }
                        } else {

                            // The server's error text arrives Base64-encoded in msg and is decoded
                            // before it reaches the caller.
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

                // Bind registrations and plain registrations report different success codes but
                // share the same error code.
                if(isBindRegister){
                    if (response != null) {
                        response.onResponse( success
                                ? ResponseCode.ACCOUNT_BIND_REGISTER_SUCCESS
                                : ResponseCode.ACCOUNT_REGISTER_ERROR , message, token);
                    }
                }
                else{
                    if (response != null) {
                        response.onResponse( success
                                ? ResponseCode.ACCOUNT_REGISTER_SUCCESS
                                : ResponseCode.ACCOUNT_REGISTER_ERROR , message, token);
                    }
                }

            }
        });


        WorkContext workContext = WorkContext.getInstance();

        NameValueCollection parameters = new NameValueCollection();
        parameters.put("ch_id", workContext.getChannelId());
        parameters.put("app_id", appId);
        parameters.put("uid", uid);
        // Only the SHA1 digest of the password is sent, not the plain text.
        parameters.put("upw", SHA1.SHA1Digest(password));
        // os is always sent as the fixed value 1.
        parameters.put("os", 1);
        parameters.put("guest_id", visitor);

        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), parameters);
    }

    private String getApiUrl(){
        // Domain type 1 selects the intranet debug URL and 2 the internet debug URL; any other
        // value, such as 0, keeps the release URL.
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
