/*
 * Starts the game: the static block loads the bbyz native library when the class is first
 * initialized, and onCreate records the activity for getJavaActivity. It then passes
 * PartnerHelper's app id, and its platform id turned into text, to TDreamMSDK.init, and calls
 * partnerHelper.init right away without waiting for the init callback. Only a response code equal
 * to INIT_SUCCESS goes on to afterInitSDK; any other code is just logged.
 */
package com.solrelor.bbyz;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.TDreamMSDKConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;

/**
 * The game's main activity: loads the game's native library, starts the SDK and hands itself to
 * PartnerHelper.
 */
public class zhishangtanbing extends Activity {
    private static final String TAG = "zhishangtanbing";
    /**
     * Null until the first onCreate; a later onCreate overwrites it with the newer activity.
     */
    private static zhishangtanbing sActivity = null;

    static {
        System.loadLibrary("bbyz");
    }

    public static Activity getJavaActivity() {
        return sActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;

        final PartnerHelper partnerHelper = (PartnerHelper) PartnerHelper.sharedPartnerHelper();
        TDreamMSDKConfig config = new TDreamMSDKConfig();
        config.setAppId(partnerHelper.getAppId());
        config.setChannelId(String.valueOf(partnerHelper.getPlatformId()));
        TDreamMSDK.init(this, config, new IResponse<Void>() {
            @Override
            public void onResponse(int responseCode, String message, Void data) {
                Log.d(TAG, "TDreamMSDK.init responseCode is " + responseCode);
                if (responseCode == ResponseCode.INIT_SUCCESS) {
                    partnerHelper.afterInitSDK();
                }
            }
        });
        // Runs as soon as TDreamMSDK.init returns, so it can run before afterInitSDK.
        partnerHelper.init(this);
    }
}
