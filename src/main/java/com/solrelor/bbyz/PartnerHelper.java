/*
 * Connects a game's native code to the TDreamMSDK SDK for login and payment. A lazily created
 * singleton keeps the host activity and a static access token. A successful login stores the
 * token, then calls native methods to mark the token available and post a login notification.
 * Payment requests are logged and moved onto the UI thread through zhishangtanbing's activity.
 * There they become a ProductInfo handed to tryPay, whose callback only logs the outcome.
 */
package com.solrelor.bbyz;

import android.app.Activity;
import android.util.Log;

import com.solrelor.msdk.TDreamMSDK;
import com.solrelor.msdk.billing.models.PayResult;
import com.solrelor.msdk.billing.models.ProductInfo;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.member.models.LoginResult;

public class PartnerHelper {
    /**
     * Created on the first sharedPartnerHelper call and returned unchanged afterwards.
     */
    private static PartnerHelper _instance = null;
    /**
     * Static, so it is shared by every instance; it stays empty until a login succeeds.
     */
    private static String token = "";
    private static final int PLATFORM_ID = 41;
    private static final int APP_ID = 71;
    private static final String APP_KEY = "YOUR_APP_KEY";

    protected static final String NOTIFICATION_LOGIN_OK = "NOTIFICATION_LOGIN_OK";
    protected static final String NOTIFICATION_LOGOUT_OK = "NOTIFICATION_LOGOUT_OK";
    protected static final String NOTIFICATION_CHECK_PURCHASE_RESULT = "NOTIFICATION_CHECK_PURCHASE_RESULT";
    
    private Activity mMainActivity = null;
    private boolean mPausedByPartnerUI = false;
    
    private static final String TAG = "PartnerHelper";
    
    /**
     * The return type is Object, so callers must cast it to PartnerHelper before use.
     */
    static public Object sharedPartnerHelper() {
        if (_instance == null) {
            _instance = new PartnerHelper();
        }
        return _instance;
    }
    
    /**
     * Payments run on zhishangtanbing's activity, not on the activity stored here.
     */
    public void init(Activity activity) {
        mMainActivity = activity;
    }
    
    public void destroy() {
        Log.d(TAG, "Destroy...");
    }
    
    public void onPause() {

    }
    
    public void onResume() {

    }
    
    public void onExit() {
   
    }
    
    public void showFloatButtonImp(boolean enabled) {


    }

    /**
     * Builds a one-item order whose total is the caller's price, so price 600 gives count 1 and
     * total price 600. The product code and description are fixed strings.
     */
    private void payGoodImp(final String orderId, final int price, final String displayName, final String areaId, final String sign) {
        ProductInfo productInfo = new ProductInfo();
        productInfo.setAreaId(areaId);
        productInfo.setCode("prod_32234");
        productInfo.setName(displayName);
        productInfo.setDescription("jdpay test description");
        productInfo.setCount(1);
        productInfo.setTotalPrice(price);
        productInfo.setBillNo(orderId);
        productInfo.setSign(sign);
        TDreamMSDK.tryPay(productInfo, new IResponse<PayResult>(){

			@Override
			public void onResponse(int result, String message, PayResult data) {
				// Each result is only logged, so the native layer gets no pay notification or
				// purchase callback from here.
				switch (result) {
	            case ResponseCode.PAY_SUCCESS: // pay success
	            	Log.d(TAG, "PAY_SUCCESS");
	                break;
	            case ResponseCode.PAY_ERROR: // pay error
	                String failText = "支付失败：" + message;
	                Log.d(TAG, "PAY_ERROR");
	                break;
	            case ResponseCode.PAY_CANCEL: // pay cancelled
	                Log.d(TAG, "PAY_CANCEL");
	                break;
	            default:
	                Log.d(TAG, "PAY_UNKNOWN_ERROR");
	                break;
	        }
	        // Reached after every branch, including unknown result codes.
	        Log.d(TAG, "PAY_END");
			}

        });        
    }

    public void showLoginView() {
        Log.d(TAG, "showLoginView");
        TDreamMSDK.tryLogin(true, new IResponse<LoginResult>(){
            @Override
            public void onResponse(int result, String message, LoginResult data) {
                switch (result) {
                    // Only LOGIN_SUCCESS changes state, by way of setToken. LOGIN_ERROR builds a
                    // local message, and any other code is ignored.
                    case ResponseCode.LOGIN_SUCCESS: // login success
                        String accessToken = data.getAccessToken();
                        setToken(accessToken);
                        String itis = "登录成功:" + accessToken;
                        break;
                    case ResponseCode.LOGIN_ERROR: // login error
                        itis = "登录失败:" + message;
                        break;
                }
            }
        });

    }

    public String getToken(){
        return token;
    }

    /**
     * The token is stored before the two native calls, so native code reacting to the login
     * notification can already read it through getToken.
     */
    public void setToken(String tk){
        token = tk;
        this.setTokenAvailable(1);
        this.sendNotification(NOTIFICATION_LOGIN_OK);

    }

    public int getPlatformId() {
        return PLATFORM_ID;
    }
    
    public void showFloatButton(boolean isEnable) {
        Log.d(TAG, "showFloatButton");
        showFloatButtonImp(isEnable);
    }
    
    public String getAppId(){
        // Converts the numeric constant, so this returns "71".
        return String.valueOf(APP_ID);
    }
    
    /**
     * Returns the same fixed text whether or not a login has happened.
     */
    public String getUserId() {
        return "Not Initialized";
    }

    public String getChanelName(){
        return "ANDROID Solrelor";
    }
    
    /**
     * No separate user-center screen exists here, so this opens the login flow.
     */
    public void showUserCenter() {
        Log.d(TAG, "showUserCenter");
        
        showLoginView();
    }
    
    public void showBBS() {
        Log.d(TAG, "showBBS");
    }
    
    /**
     * The parameters are final so the Runnable can capture them. The SDK call runs later on the UI
     * thread, so payGood returns before payment starts.
     */
    public void payGood(final String orderId, final int price, final String displayName, final String areaId, final String sign) {

        Log.d(TAG, "payGood");
        Log.d(TAG, orderId);
        Log.d(TAG, String.valueOf(price));
        Log.d(TAG, displayName);
        final PartnerHelper self = this;
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable(){
            public void run() {
                self.payGoodImp(orderId, price, displayName, areaId, sign);
            }
        });
    }
    
    /**
     * Bodies come from a loaded native library; calling one before it is registered throws
     * UnsatisfiedLinkError.
     */
    public native void cancelPurchaseWaiting(int purchaseID);
    public native void afterInitSDK();
    public native void sendNotification(String notificationName);
    public native void setTokenAvailable(int avaliable);
}
