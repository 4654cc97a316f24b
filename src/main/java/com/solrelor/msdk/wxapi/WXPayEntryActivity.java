/*
 * Receives WeChat payment results. On creation it loads its layout, creates the WeChat API object
 * once and passes it the launching intent, with this activity as handler. Intents delivered later
 * to the running activity go through the same handler. A response of the pay command type is shown
 * in a dialog with its error code and message.
 */
package com.solrelor.msdk.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.framework.utility.StringUtils;

public class WXPayEntryActivity extends TDBaseActivity implements IWXAPIEventHandler {

	private String TAG = "WeixinPayResult_Tag";
	private IWXAPI _weixinAPIInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourseIdByName("layout","td_activity_weixin_pay_result"));
		initView();
		initWeixinAPI();
	}

	private void initView() {

	}

	private void initWeixinAPI() {
		if (_weixinAPIInstance == null) {
			// The null check stops the API from being created twice. handleIntent routes the
			// intent to onReq or onResp.
			_weixinAPIInstance = WXAPIFactory.createWXAPI(this.getActivityContext().getMainActivity(), "YOUR_WEIXIN_APP_ID");
			_weixinAPIInstance.handleIntent(this.getIntent(), this);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current. The handler call relies on the API field set in
		// onCreate.
		setIntent(intent);
		_weixinAPIInstance.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq baseReq)
	{
	}

	@Override
	public void onResp(BaseResp baseResp)
	{
		Log.d(TAG, "onPayFinish, errCode = " + baseResp.errCode);

		// The {0} and {1} placeholders take the error code and the error string.
		String result = StringUtils.format("微信支付结果：errCode={0},errStr={1}",baseResp.errCode,baseResp.errStr);
		
		// 5: WeChat pay command type
		if(baseResp.getType() == 5)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(result);
			builder.show();
		}
	}
}
