/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the WeChat app is a host that is not rebuilt
 * here. Only the members that the SDK calls.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
