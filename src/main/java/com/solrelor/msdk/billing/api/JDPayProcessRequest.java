/*
 * Places a product order with the billing server and reports the outcome through an IResponse
 * callback. The constructor prepares the fields and posts at once to the URL chosen from the
 * configured domain type. A reply with ret_code 0 is handed to JDPayProcessResult.parse, and that
 * result is passed on with PAY_SUCCESS. Otherwise the callback gets PAY_ERROR and a null result.
 * The message comes from ret_msg, or stays "n/a" when the reply is empty or cannot be parsed.
 */
package com.solrelor.msdk.billing.api;

import android.util.Log;

import com.solrelor.msdk.billing.models.ProductInfo;
import com.solrelor.msdk.billing.models.jdpay.JDPayProcessResult;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JDPayProcessRequest {
    private static final String TAG = "JDPayProcess_Tag";

    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/billing/control/jd_order_receive.php";
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/billing/control/jd_order_receive.php";
    private static final String Release_APIUrl = "http://billing.paysdk.example/control/jd_order_receive.php";

    public JDPayProcessRequest(String userId,
                                String gameId,
                                ProductInfo product,
                                final IResponse<JDPayProcessResult> response) {
        HttpResponse callback = new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                Log.d(TAG, rawResponse);

                Boolean success = false;
                // The "n/a" default means the callback gets a non-null message unless ret_msg
                // itself supplies null; ret_msg is the only thing that replaces it.
                String message = "n/a";
                JDPayProcessResult result = null;

                if (StringUtils.isNotEmpty(rawResponse)) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(rawResponse);
                        JSONObject returnJSON = (JSONObject) jsonParser.nextValue();
                        // The reply must be a JSON object with a numeric ret_code; otherwise an
                        // exception is thrown and the request counts as failed.
                        success = (returnJSON.getInt("ret_code") == 0);
                        if (success) {
                            // Reading the success fields is left to JDPayProcessResult.parse; if
                            // it throws, the catch below turns the reply into a failure.
                            result = JDPayProcessResult.parse(returnJSON);
                        } else {
                            message = returnJSON.getString("ret_msg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Resetting the flag covers a ret_code of 0 whose body then failed to
                        // parse, so a half-read reply is never reported as paid.
                        success = false;
                    }
                }

                if (success) {
                    if (response != null) {
                        // The message passed here is still "n/a", because ret_msg is read only on
                        // failure.
                        response.onResponse(ResponseCode.PAY_SUCCESS, message, result);
                    }
                } else {
                    if (response != null) {
                        // Failures never carry a result object, so callers can rely on the result
                        // being non-null only with PAY_SUCCESS.
                        response.onResponse(ResponseCode.PAY_ERROR, message, null);
                    }
                }
            }
        };
        HttpRequest request = new HttpRequest(callback);

        String channelId = WorkContext.getInstance().getChannelId();
        String ext1 = StringUtils.format("{0}|{1}|{2}|{3}|{4}",
                product.getCode(),
                product.getCount(),
                channelId,
                product.getBillNo(),
                product.getSign());

        NameValueCollection params = new NameValueCollection();
        params.put("u_id", userId);
        params.put("game_id", gameId);
        params.put("area_id", product.getAreaId());
        params.put("cash", String.valueOf(product.getTotalPrice()));
        // This request sends only user, game, area, cash and ext1, with no product name or
        // description fields.
        params.put("ext1", ext1);
        request.post(getApiUrl(), params);
    }

    private String getApiUrl() {
        WorkContext workContext = WorkContext.getInstance();
        GlobelConfig globelConfig = workContext.getConfig();
        // Re-reads the domain type on each call, so switching it applies to the next order.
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
