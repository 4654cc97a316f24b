/*
 * Holds an order id, profile id and bill number. All three are set only in the constructor and
 * read through getters.
 */
package com.solrelor.msdk.billing.models;

public class PayResult {

    private String _orderId;
    private String _profileId;
    private String _billNo;

    public PayResult(String orderId, String profileId, String billNo) {
        this._orderId = orderId;
        this._profileId = profileId;
        this._billNo = billNo;
    }

    public String getOrderId() {
        return _orderId;
    }

    public String getProfileId() {
        return _profileId;
    }

    public String getBillNo() {
        return _billNo;
    }
}
