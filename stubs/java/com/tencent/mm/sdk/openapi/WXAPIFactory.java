/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the WeChat app is a host that is not rebuilt
 * here. The API it makes keeps what it was given (the registered app id, the last request) so a
 * caller can see it, and hands an event handler the result that an intent carries; a result intent
 * is only made by a test's own call to resultIntent, playing the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    private static volatile String registeredAppId;
    private static volatile BaseReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastRequest = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** The answer of the WeChat app to the last request, as the intent it hands back. */
    public static Intent resultIntent(int errCode, String errStr) {
        return new Intent()
                .putExtra(EXTRA_TYPE, lastRequest == null ? 0 : lastRequest.getType())
                .putExtra(EXTRA_ERR_CODE, errCode)
                .putExtra(EXTRA_ERR_STR, errStr);
    }

    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    public static BaseReq getLastRequest() {
        return lastRequest;
    }
}
