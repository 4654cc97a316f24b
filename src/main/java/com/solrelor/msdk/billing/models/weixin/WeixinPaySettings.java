/*
 * Holds the WeChat application id as a single public constant.
 */
package com.solrelor.msdk.billing.models.weixin;

public class WeixinPaySettings {
    /**
     * 应用APPID
     * */
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
}
