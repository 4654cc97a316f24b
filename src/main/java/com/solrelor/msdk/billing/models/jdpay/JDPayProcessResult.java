/*
 * Carries the seven fields of a JD Pay order reply in public mutable fields. parse copies them
 * from a JSONObject by key, mapping profile_id to ProfileId and each camel-case key to the field
 * of the same name.
 */
package com.solrelor.msdk.billing.models.jdpay;

import org.json.JSONException;
import org.json.JSONObject;

public class JDPayProcessResult {
    public String ProfileId;
    public String MerchantNum;
    public String TradeNum;
    public String TradeTime;
    public String TradeAmount;
    public String Currency;
    public String NotifyUrl;

    /**
     * Every key is required: getString throws JSONException on the first missing one, so no partly
     * filled result is ever returned.
     */
    public static JDPayProcessResult parse(JSONObject jsonObject) throws JSONException {
        JDPayProcessResult result = new JDPayProcessResult();
        result.ProfileId = jsonObject.getString("profile_id");
        result.MerchantNum = jsonObject.getString("merchantNum");
        result.TradeNum = jsonObject.getString("tradeNum");
        result.TradeTime = jsonObject.getString("tradeTime");
        result.TradeAmount = jsonObject.getString("tradeAmount");
        result.Currency = jsonObject.getString("currency");
        result.NotifyUrl = jsonObject.getString("notifyUrl");

        return result;
    }
}
