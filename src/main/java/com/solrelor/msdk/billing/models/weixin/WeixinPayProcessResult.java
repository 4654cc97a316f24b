/*
 * Holds the seven payment parameters read from a successful WeChat Pay order reply: app id,
 * partner id, prepay id, package, nonce string, time stamp and key. WeixinPayProcessRequest builds
 * it only when ret_code is zero and every field was read.
 */
package com.solrelor.msdk.billing.models.weixin;

public class WeixinPayProcessResult {

    private String _appId;
    private String _partnerId;
    private String _prepayId;
    private String _packageValue;
    private String _nonceStr;
    private String _timeStamp;
    private String _key;

    /**
     * The argument order must match the call in WeixinPayProcessRequest. All seven parameters are
     * Strings, so swapping two still compiles but stores the values in the wrong fields.
     */
    public WeixinPayProcessResult(String appId,
                                  String partnerId,
                                  String prepayId,
                                  String packageValue,
                                  String noceStr,
                                  String timeStamp,
                                  String key) {
        this._appId = appId;
        this._partnerId = partnerId;
        this._prepayId = prepayId;
        this._packageValue = packageValue;
        this._nonceStr = noceStr;
        this._timeStamp = timeStamp;
        this._key = key;
    }

    public String getAppId() {
        return _appId;
    }

    public String getPartnerId() {
        return _partnerId;
    }

    public String getPrepayId() {
        return _prepayId;
    }

    public String getPackageValue() {
        return _packageValue;
    }

    public String getNonceStr() {
        return _nonceStr;
    }

    public String getTimeStamp() {
        return _timeStamp;
    }

    public String getKey() {
        return _key;
    }
}
