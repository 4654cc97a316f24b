/*
 * Holds the order id, profile id and Alipay payment string from an Alipay order step. All three
 * are set only in the constructor and exposed through getters.
 */
package com.solrelor.msdk.billing.models.alipay;

public class AlipayProcessResult {

    private String _orderId;
    private String _profileId;
    private String _alipayPayment;

    public AlipayProcessResult(String orderId, String profileId, String alipayPayment) {
        this._orderId = orderId;
        this._profileId = profileId;
        this._alipayPayment = alipayPayment;
    }

    public String getOrderId() {
        return _orderId;
    }

    public String getProfileId() {
        return _profileId;
    }

    public String getAlipayPayment() {
        return _alipayPayment;
    }
}
