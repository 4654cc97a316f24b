/*
 * Asks the billing server for the payment status of one order by posting its id as the form field
 * "tid". The constructor posts immediately to the URL chosen from the configured domain type. The
 * reply callback logs the raw body and checks whether ret_code equals PaymentStatus.PAY_SUCCESS.
 * If it does not, the callback reads ret_msg and logs it.
 */
package com.solrelor.msdk.billing.api;

import android.util.Log;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GetOrderPaymentStatusRequest {
    private static final String TAG = "PayStatus_Tag";

    /**
     * Codes the server can return in ret_code; only PAY_SUCCESS (0) counts as success in the
     * callback, and any other value, listed or not, is handled alike.
     */
    public interface PaymentStatus {
        int PAY_SUCCESS = 0; // 支付成功
        int ORDER_NOT_FOUNDED = -90057;//订单未找到
        int PAY_FAILED = -90058;//支付失败
        int WAITING_FOR_PAY_CHANNEL_PUSH = -90059;//等待支付平台推送
        int NOTIFING_GAME_SERVER = -90060;//正在通知游戏服务器
        int NOTIFY_GAME_SERVER_FAILED = -90061;//通知游戏服务器失败
    }

    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/billing/callback/pay_return.php";
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/test1/billing/callback/pay_return.php";
    private static final String Release_APIUrl = "http://billing.paysdk.example/callback/pay_return.php";

    public GetOrderPaymentStatusRequest(String orderId) {
        HttpResponse callback = new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                // Logged before parsing, so the body shows up even when it is empty or malformed.
                Log.d(TAG, "rawResponse is " + rawResponse);

                Boolean success = false;
                String message = null;

                if (StringUtils.isNotEmpty(rawResponse)) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        // The cast requires a JSON object at the top level; anything else throws
                        // and is caught below.
                        JSONObject returnJson = (JSONObject) jsonParser.nextValue();
                        success = (returnJson.getInt("ret_code") == PaymentStatus.PAY_SUCCESS);
                        if (!success) {
                            message = returnJson.getString("ret_msg");
                            Log.d(TAG, "message is " + message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error, a missing ret_code or a missing ret_msg all leave the
                        // status as not successful.
                        success = false;
                    }
                }
            }
        };

        HttpRequest request = new HttpRequest(callback);

        String interfaceUrl = getApiUrl();

        NameValueCollection parameters = new NameValueCollection();
        parameters.put("tid", orderId);
        // Posting happens inside the constructor, so each new instance sends one status query.
        request.post(interfaceUrl, parameters);
    }

    private String getApiUrl() {
        WorkContext workContext = WorkContext.getInstance();
        GlobelConfig globelConfig = workContext.getConfig();
        // The domain type is read from the global config on each call rather than cached.
        String interfaceUrl = "";

        // 1: intranet test, 2: internet test, otherwise release
        switch (globelConfig.getDomainType()) {
            case 1:
                interfaceUrl = Debug_Intranet_APIUrl;
                break;
            case 2:
                interfaceUrl = Debug_Internet_APIUrl;
                break;
            default:
                interfaceUrl = Release_APIUrl;
                break;
        }

        return interfaceUrl;
    }
}
