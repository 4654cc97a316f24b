/*
 * Shows the chosen product and the logged-in account, and starts a payment from the button
 * handlers. The Alipay and WeChat handlers first run a request object that answers through an
 * IResponse callback, then hand its data to the vendor SDK. The Shengft and Tencent handlers open
 * their own activities with the same product. Outcomes are reported through the pay callback that
 * TDreamMSDK.tryPay stored in the shared activity context. loadingProgress is shown from
 * submission until the request answers.
 */
package com.solrelor.msdk.billing.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solrelor.msdk.billing.api.AlipayProcessRequest;
import com.solrelor.msdk.billing.api.WeixinPayProcessRequest;
import com.solrelor.msdk.billing.models.PayResult;
import com.solrelor.msdk.billing.models.ProductInfo;
import com.solrelor.msdk.billing.models.alipay.AliPayResult;
import com.solrelor.msdk.billing.models.alipay.AlipayProcessResult;
import com.solrelor.msdk.billing.models.weixin.WeixinMD5;
import com.solrelor.msdk.billing.models.weixin.WeixinPayProcessResult;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支付中心
 */
public class PayCenterActivity extends TDBaseActivity {
	private static final String LOGTAG = "PayCenter_Tag";
	private ProgressDialog loadingProgress;
	private TextView txtLoggedAccont;
	private TextView txtProductName;
	private TextView txtTotalPrice;
	private ProductInfo _productInfo;

	/**
	 * Created when the activity object is constructed, and reused to register the app id and send
	 * each WeChat payment request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pay center layout is inflated into the td_blank view, which becomes the root passed
		// to setContentView.
		View viewWraper = getLayoutInflater().inflate(getResourseIdByName("layout", "td_blank"), null);
		getLayoutInflater().inflate(getResourseIdByName("layout", "td_activity_pay_center"), (ViewGroup) viewWraper);
		setContentView(viewWraper);
		initView();
		// initView runs first because initProduct writes into the text views that it looks up.
		initProduct();
	}

	private void initView() {
		txtLoggedAccont = (TextView) findViewById(getResourseIdByName("id", "txtLoggedAccont"));
		txtProductName = (TextView) findViewById(getResourseIdByName("id", "txtProductName"));
		txtTotalPrice = (TextView) findViewById(getResourseIdByName("id", "txtTotalPrice"));
		// Assumes a logged-in account; tryPay only opens this screen after checking that one is
		// validated.
		txtLoggedAccont.setText(getLoggedAccount().getDisplayName());
	}

	private void initProduct() {
		// 获取商品
		Intent intent = getIntent();
		if (intent != null) {
			// Without the ProductInfo extra, _productInfo stays null, and the Alipay and WeChat
			// handlers then show an error instead of paying.
			if (intent.hasExtra("ProductInfo")) {
				_productInfo = (ProductInfo) intent.getSerializableExtra("ProductInfo");
				txtProductName.setText(String.valueOf(_productInfo.getName()));
				txtTotalPrice.setText(String.valueOf(_productInfo.getTotalPrice()));
			}
		}
	}

	private void onPayCancelled() {
		// Reads the callback at call time, so it reports to whichever callback the last tryPay
		// stored.
		IResponse<PayResult> responseFunc = getActivityContext().getTryPayResponse();
		if (responseFunc != null) {
			responseFunc.onResponse(ResponseCode.PAY_CANCEL, null, null);
		}
	}

	public void onAliPaySelected(View view) {
		// 检测商品是否已选定：
		if (_productInfo == null) {
			MessageBox.show(this, "商品为空，无法支付。");
			return;
		}

		Log.d(LOGTAG, "onAliPaySelected");
		loadingProgress = ProgressDialog.show(this, null, "（支付宝）提交订单中...");

		WorkContext workContext = WorkContext.getInstance();
		GlobelConfig config = workContext.getConfig();
		IIdentity logginAccount = workContext.getLoggedAccount();

		// Captured as final so the callbacks below build the PayResult from the product that was
		// shown when the button was pressed.
		final ProductInfo product = _productInfo;

		new AlipayProcessRequest(
				logginAccount.getName(),
				config.getGameId(),
				product,
				new IResponse<AlipayProcessResult>() {
					@Override
					public void onResponse(int responseCode, String errorMesssage, 
							final AlipayProcessResult result) {
						// The progress dialog is dismissed on every answer, success or not; a
						// failure only shows its message as a toast.
						loadingProgress.dismiss();
						if (responseCode != ResponseCode.PAY_SUCCESS) {
							Toast.makeText(PayCenterActivity.this, errorMesssage, Toast.LENGTH_SHORT).show();
						} else if (responseCode == ResponseCode.PAY_SUCCESS) {
							Log.d(LOGTAG, result.getAlipayPayment());

							// PayTask.pay runs in doInBackground, off the UI thread, and its raw
							// result string is parsed in onPostExecute back on the UI thread.
							AsyncTask<Void, Void, String> pay = new AsyncTask<Void, Void, String>() {

								@Override
								protected String doInBackground(Void... params) {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(PayCenterActivity.this);

									// 调用支付接口，获取支付结果
									String res = alipay.pay(result.getAlipayPayment());
									Log.d(LOGTAG, res);
									return res;
								}

								protected void onPostExecute(String rawReponse) {
									super.onPostExecute(rawReponse);

									Log.d(LOGTAG, rawReponse);
									AliPayResult alipayResult = new AliPayResult(rawReponse);

									String resultStatus = alipayResult.getResultStatus();
									IResponse<PayResult> responseFunc = getActivityContext().getTryPayResponse();

									// Status 9000 and status 8000 are both reported as
									// PAY_SUCCESS, with the memo and the order, profile and bill
									// ids, followed by the success dialog. Any other status only
									// toasts the memo and leaves the screen open for another try.
									if (TextUtils.equals(resultStatus, "9000")) {
										if (responseFunc != null) {
											responseFunc.onResponse(ResponseCode.PAY_SUCCESS, alipayResult.getMemo(), 
													new PayResult(result.getOrderId(), result.getProfileId(),product.getBillNo()));
										}
										ShowPaySuccessResult();
									} else if (TextUtils.equals(resultStatus,"8000")) {
										if (responseFunc != null) {
											responseFunc.onResponse(ResponseCode.PAY_SUCCESS, alipayResult.getMemo(), 
													new PayResult(result.getOrderId(), result.getProfileId(),product.getBillNo()));
										}
										ShowPaySuccessResult();
									} else {
										Toast.makeText(PayCenterActivity.this, alipayResult.getMemo(),Toast.LENGTH_SHORT).show();
									}
								}
							};

							pay.execute();
						}
					}
				});
	}

	/**
	 * Joins each pair as name=value& in list order, appends key= and the app key, and returns the
	 * uppercased result of WeixinMD5.getMessageDigest. For pairs appid=a and noncestr=n with key
	 * k, the digested text is appid=a&noncestr=n&key=k.
	 */
	private String genWeixinAppSign(List<NameValuePair> params, String appKey) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(appKey);

		// getBytes uses the platform default charset, so non-ASCII values are encoded with it.
		String appSign = WeixinMD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * Scans every installed package for com.tencent.mm, skipping packages flagged as system apps;
	 * returns false when none matches.
	 */
	private Boolean checkWeixinAPPInstalled() {
		Boolean hasWeixinAPPInstalled = false;

		PackageManager pManager = getPackageManager();
		List<PackageInfo> paklist = pManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);

		for (PackageInfo pak : paklist) {
			// 只查找非系统应用
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				if ("com.tencent.mm".equals(pak.applicationInfo.packageName)) {
					hasWeixinAPPInstalled = true;
					break;
				}
			}
		}

		return hasWeixinAPPInstalled;
	}

	public void onWeixinPaySelected(View view) {
		// The install check comes before the product check, so with neither an installed client
		// nor a product, only the install message shows.
		if (!checkWeixinAPPInstalled()) {
			MessageBox.show(this, "请先安装微信客户端。");
		} else {
			// 检测商品是否已选定：
			if (_productInfo == null) {
				MessageBox.show(this, "商品为空，无法支付。");
				return;
			}

			Log.d(LOGTAG, "onWeixinPaySelected");
			loadingProgress = ProgressDialog.show(this, null, "（微信支付）提交订单中...");

			WorkContext workContext = WorkContext.getInstance();
			GlobelConfig config = workContext.getConfig();
			IIdentity logginAccount = workContext.getLoggedAccount();

			final ProductInfo product = _productInfo;

			new WeixinPayProcessRequest(
					logginAccount.getName(),
					config.getGameId(),
					product,
					new IResponse<WeixinPayProcessResult>() {
						@Override
						public void onResponse(int responseCode,
								String errorMesssage,
								WeixinPayProcessResult result) {
							loadingProgress.dismiss();
							if (responseCode != ResponseCode.PAY_SUCCESS) {
								Toast.makeText(PayCenterActivity.this, errorMesssage, Toast.LENGTH_SHORT).show();
							} else {
								String tag = "WeixinPayProcess_Tag";
								Log.d(tag, "responseCode is " + responseCode);

								PayReq req = new PayReq();
								req.appId 			= result.getAppId();
								req.partnerId 		= result.getPartnerId();
								req.prepayId 		= result.getPrepayId();
								req.packageValue 	= result.getPackageValue();
								req.nonceStr 		= result.getNonceStr();
								req.timeStamp 		= result.getTimeStamp();

								// The pairs are added in ascending name order, and
								// genWeixinAppSign signs them in exactly this order.
								List<NameValuePair> signParams = new LinkedList<NameValuePair>();
								signParams.add(new BasicNameValuePair("appid", req.appId));
								signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
								signParams.add(new BasicNameValuePair("package", req.packageValue));
								signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
								signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
								signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

								// The signing key comes from the request result, not from local
								// config.
								req.sign = genWeixinAppSign(signParams, result.getKey());

								tag = "onWeixinPay_Tag";
								Log.d(tag, "req.appId = " + req.appId);
								Log.d(tag, "req.partnerId = " + req.partnerId);
								Log.d(tag, "req.prepayId = " + req.prepayId);
								Log.d(tag, "req.packageValue = " + req.packageValue);
								Log.d(tag, "req.nonceStr = " + req.nonceStr);
								Log.d(tag, "req.timeStamp = " + req.timeStamp);
								Log.d(tag, "req.sign = " + req.sign);

								// The app id is registered with the API before the request is
								// sent.
								msgApi.registerApp(result.getAppId());
								msgApi.sendReq(req);
							}
						}
					});
		}
	}

	public void onShengftPaySelected(View view) {
		// _productInfo is passed as is, null included, under the same ProductInfo key.
		Intent intent = new Intent(this, ShengftPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProductInfo", _productInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void onTencentPaySelected(View view) {
		// Same hand-off as onShengftPaySelected, to TencentPayActivity.
		Intent intent = new Intent(this, TencentPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProductInfo", _productInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void onBack(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("你确定放弃本次支付？");
		// Confirming reports PAY_CANCEL through the stored callback before finishing; the negative
		// button only closes the dialog.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPayCancelled();
				finish();
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// The system back key goes through the same confirmation, so it never leaves the screen
		// without reporting cancellation.
		onBack(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		int launchFlag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		// A new intent carrying FLAG_ACTIVITY_CLEAR_TOP closes this screen; any other delivered
		// intent leaves it open.
		if ((intent.getFlags() & launchFlag) != 0) {
			finish();
		}
		super.onNewIntent(intent);
	}

	/**
	 * Only the return button closes the screen; the pay callback has already been called before
	 * this dialog opens.
	 */
	private void ShowPaySuccessResult() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("恭喜，支付成功！");
		dialog.setPositiveButton("返回游戏", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.show();
	}
}
