/*
 * Holds the result the payment page reports, and isSuccess is true only for a ret_code of zero.
 * parseJSON returns null rather than a partial object when the text is not JSON or any of
 * ret_code, ret_msg or tid is missing.
 */
package com.solrelor.msdk.billing.web;

import org.json.JSONException;
import org.json.JSONObject;

public class ShengftPayResult {

    public Integer retCode = -1;
    public String retMsg;
    public String orderId;

    private ShengftPayResult() {
    }

    public Boolean isSuccess() {
        return (retCode == 0);
    }

    public static ShengftPayResult parseJSON(String json) {
        ShengftPayResult result = null;

        try {
            JSONObject jsonObject = new JSONObject(json);

            result = new ShengftPayResult();
            result.retCode = jsonObject.getInt("ret_code");
            result.retMsg = jsonObject.getString("ret_msg");
            result.orderId = jsonObject.getString("tid");
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
