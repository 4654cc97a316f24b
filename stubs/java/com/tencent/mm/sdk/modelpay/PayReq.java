/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the WeChat app is a host that is not rebuilt
 * here. Only the members that the SDK calls.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    /** 5: the pay command. */
    @Override
    public int getType() {
        return 5;
    }
}
