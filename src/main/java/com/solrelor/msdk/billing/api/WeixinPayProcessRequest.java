/*
 * Sends a WeChat Pay order request for one product to a billing endpoint and reports the reply
 * through an IResponse callback. All the work happens in the constructor: it builds an HttpRequest
 * with a reply handler, puts user, game, area, price, name and an extension string into form
 * parameters, and posts them to the URL that getApiUrl picks. The handler treats a ret_code of
 * zero as success, reads seven payment fields into a WeixinPayProcessResult and reports
 * PAY_SUCCESS. An empty body, any other code or any JSON error reports PAY_ERROR with a null
 * result.
 */
package com.solrelor.msdk.billing.api;

import android.util.Log;

import com.solrelor.msdk.billing.models.ProductInfo;
import com.solrelor.msdk.billing.models.weixin.WeixinPayProcessResult;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.http.HttpRequest;
import com.solrelor.msdk.framework.net.http.HttpResponse;
import com.solrelor.msdk.framework.utility.StringUtils;

import org.json.JSONObject;

public class WeixinPayProcessRequest {

    private static final String TAG = "WeixinPay_Tag";

    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/billing/control/weixinpay_order_receive.php";
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/billing/control/weixinpay_order_receive.php";
    private static final String Release_APIUrl = "https://billing.example/control/weixinpay_order_receive.php";


    /**
     * Creating the object sends the request at once, with no separate send call. The outcome
     * arrives only through response, which may be null to ignore it.
     */
    public WeixinPayProcessRequest(String userId,
                                         String gameId,
                                         final ProductInfo productInfo,
                                         final IResponse<WeixinPayProcessResult> response) {

        HttpRequest request = new HttpRequest(new HttpResponse() {
            @Override
            public void onResponse(String rawResponse) {
                // Stays false when the body is empty, so an empty reply falls through to PAY_ERROR
                // with a null message.
                Boolean responseSuccess = false;
                String responseMessage = null;
                String appId = null;
                String partnerId = null;
                String prepayId = null;
                String packageValue = null;
                String nonceStr = null;
                String timeStamp = null;
                String key = null;

                if (StringUtils.isNotEmpty(rawResponse)) {
                    try {
                        JSONObject returnJson = new JSONObject(rawResponse);
                        // get response code
                        int responseCode = returnJson.getInt("ret_code");
                        // Only a ret_code of exactly zero counts as success. A missing or
                        // non-numeric ret_code throws and lands in the catch.
                        responseSuccess = (responseCode == 0);

                        // if response success
                        if (responseSuccess) {
                            // get payment parameters
                            appId = returnJson.getString("appid");
                            // Each getString throws if its key is absent, so one missing field
                            // ends the success path with responseMessage still null.
                            partnerId = returnJson.getString("partnerid");
                            prepayId = returnJson.getString("prepayid");
                            packageValue = returnJson.getString("package");
                            nonceStr = returnJson.getString("noncestr");
                            timeStamp = returnJson.getString("timeStamp");
                            key = returnJson.getString("key");

                            responseMessage = "微信支付下单成功";
                        } else {
                            // get error message
                            responseMessage = returnJson.getString("ret_msg");
                            Log.d(TAG, "message is " + responseMessage);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Resets the flag because the exception may come after success was already
                        // set from ret_code. Without this, a reply with unread fields would be
                        // reported as a success.
                        responseSuccess = false;
                    }
                }

                if (responseSuccess) {
                    if (response != null) {
                        WeixinPayProcessResult processResult = new WeixinPayProcessResult(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, key);
                        response.onResponse(ResponseCode.PAY_SUCCESS, responseMessage, processResult);
                    }
                } else {
                    if (response != null) {
                        // The message here is ret_msg for a non-zero code, and null for an empty
                        // body or a parse exception.
                        response.onResponse(ResponseCode.PAY_ERROR, responseMessage, null);
                    }
                }
            }

        });


        // get channel id
        String channelId = WorkContext.getInstance().getChannelId();

        // Joins product code, count, channel id, bill number and sign with pipes in placeholder
        // order. For example, code P1, count 2, channel c3, bill B9 and sign s give P1|2|c3|B9|s.
        String extInfo = StringUtils.format("{0}|{1}|{2}|{3}|{4}", productInfo.getCode(), productInfo.getCount(), channelId, productInfo.getBillNo(), productInfo.getSign());

        // set parameter
        NameValueCollection params = new NameValueCollection();
        params.put("u_id", userId);
        params.put("game_id", gameId);
        params.put("area_id", productInfo.getAreaId());
        params.put("cash", String.valueOf(productInfo.getTotalPrice()));
        params.put("body", productInfo.getName());
        params.put("ext1", extInfo);

        // do request
        request.post(getApiUrl(), params);
    }

    /**
     * Maps the configured domain type to an endpoint: 1 gives the intranet debug URL, 2 the
     * internet debug URL, and any other value, such as 0, the release URL.
     */
    private String getApiUrl() {
        GlobelConfig config = WorkContext.getInstance().getConfig();
        int apiRoot = config.getDomainType();

        String apiUrl;
        switch (apiRoot) {
            case 1:
                apiUrl = Debug_Intranet_APIUrl;
                break;
            case 2:
                apiUrl = Debug_Internet_APIUrl;
                break;
            default:
                apiUrl = Release_APIUrl;
                break;
        }

        return apiUrl;
    }

}
