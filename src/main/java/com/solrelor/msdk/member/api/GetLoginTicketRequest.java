/*
 * Asks the auth server for a login ticket for the given app. The constructor posts the channel id,
 * the app id and the fixed os value right away. The anonymous callback parses the JSON reply and
 * passes the caller's IResponse either GET_LOGIN_TICKET_SUCCESS with the ticket or
 * GET_LOGIN_TICKET_ERROR with a message. The endpoint depends on the configured domain type.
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

public class GetLoginTicketRequest {

    // C: $post_data['ch_id']
    // C: $post_data['app_id']
    // C: $post_data['os']

    //
    // E: ret:返回值（0:成功）
    // E: msg:返回提示信息
    // E: ticket:成功时返回的登录凭证

    private static final String Release_APIUrl = "http://auth.sdkhost.example/sdk/as_login.php?method=ticket";
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/auth/sdk/as_login.php?method=ticket";
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/auth/sdk/as_login.php?method=ticket";

    private static final String TAG = "GetLoginTicket_Tag";

    public GetLoginTicketRequest(String appId, final IResponse<String> response) {
        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {

                Log.d(TAG, "rawResponse is " + rawResponse);

                // With an empty reply none of these values change, so the caller gets an error
                // code with a null message and a null ticket.
                Boolean success = false;
                String message = null;
                String ticket = null;

                if (StringUtils.isNotEmpty(rawResponse)) {

                    try {
                        // 解析
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        JSONObject returnJson = (JSONObject) jsonParser
                                .nextValue();

                        // Only a ret of 0 counts as success, and only then is the ticket read; a
                        // missing ticket field throws and is reported as a server error.
                        success = returnJson.getInt("ret") == 0;

                        if (success) {
                            ticket = returnJson.getString("ticket");
                            message = "成功获取登录凭证";
                        } else {
                            // The failure text comes Base64-encoded in msg.
                            message = Base64Utils.decode(returnJson
                                    .getString("msg"));
                        }

                    } catch (JSONException e) {
                        // Unlike the other requests, a parse failure replaces the message with a
                        // fixed server-error text, so the caller always has something to show in
                        // that case.
                        message = "验证服务器异常";

                        e.printStackTrace();
                        success = false;
                    } catch (Exception e) {
                        message = "验证服务器异常";
                        e.printStackTrace();
                        success = false;
                    }

                }

                // The ticket is non-null only when success is true, because both are set from the
                // same reply with ret 0.
                if (response != null) {
                    response.onResponse( success
                            ? ResponseCode.GET_LOGIN_TICKET_SUCCESS
                            : ResponseCode.GET_LOGIN_TICKET_ERROR, message, ticket);
                }

            }
        });

        WorkContext workContext = WorkContext.getInstance();

        NameValueCollection parameters = new NameValueCollection();
        parameters.put("ch_id", workContext.getChannelId());
        parameters.put("app_id", appId);
        // os is sent as the constant 1, as in the other requests.
        parameters.put("os", 1);

        Log.d(TAG, "GetLoginTicketRequest post");
        Log.d(TAG, getApiUrl());
        request.post(getApiUrl(), parameters);
    }

    private String getApiUrl(){
        // Domain type 1 picks the intranet debug URL and 2 the internet debug URL; any other value
        // falls through to the release URL.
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
