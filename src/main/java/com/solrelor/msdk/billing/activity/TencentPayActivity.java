/*
 * Runs a two-step payment. onCreate reads the ProductInfo extra, then places an order through
 * TencentPayProcessRequest while a progress dialog is shown. When the order callback gets
 * PAY_SUCCESS, it stores the result and loads the gateway page in the base class's web view,
 * passing the returned token as token_id. Any other code shows the server's message instead. Both
 * back paths ask for confirmation before returning to PayCenterActivity.
 */
package com.solrelor.msdk.billing.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.solrelor.msdk.billing.api.TencentPayProcessRequest;
import com.solrelor.msdk.billing.models.ProductInfo;
import com.solrelor.msdk.billing.models.tencentpay.TencentPayProcessResult;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseWebActivity;
import com.solrelor.msdk.framework.utility.StringUtils;

public class TencentPayActivity extends TDBaseWebActivity {
    private static final String TAG = "TencentPayActivity_Tag";

    /**
     * One fixed gateway address with no domain-type switch; only the order request picks its
     * server from the configuration.
     */
    private static final String Release_APIUrl = "https://wap.tenpay.com/cgi-bin/wappayv2.0/wappay_gate.cgi";

    private ProductInfo _productInfo;

    /**
     * Null until an order succeeds; loadUrl does nothing while it is null or its Success flag is
     * false.
     */
    private TencentPayProcessResult payProcessResult;

    private ProgressDialog loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initProduct();
        // initProduct must run before placeOrderRequest, which reads _productInfo.
        placeOrderRequest();
    }

    @Override
    protected int getContentViewResID() {
        // Supplies the layout for TDBaseWebActivity, resolved by its name at runtime.
        return getResourseIdByName("layout", "td_activity_pay_tencentpay");
    }

    private void initProduct() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("ProductInfo")) {
                _productInfo = (ProductInfo) intent.getSerializableExtra("ProductInfo");
            }
        }
    }

    private void placeOrderRequest() {
        ProductInfo productInfo = _productInfo;
        if ((null == productInfo)) {
            MessageBox.show(this, "商品为空，无法支付。");
        } else {
            // The dialog stays up until the order callback runs; without a product, no dialog is
            // shown and no request is sent.
            loadingProgress = ProgressDialog.show(this, null, "（财付通）提交订单中...");

            WorkContext workContext = WorkContext.getInstance();
            GlobelConfig globelConfig = workContext.getConfig();
            IIdentity identity = workContext.getLoggedAccount();

            IResponse<TencentPayProcessResult> response = new IResponse<TencentPayProcessResult>() {
                @Override
                public void onResponse(int code, String message, TencentPayProcessResult result) {
                    // Dismissed on both outcomes, before the result code is checked.
                    loadingProgress.dismiss();
                    if (code == ResponseCode.PAY_SUCCESS) {
                        payProcessResult = result;
                        // Reached only on PAY_SUCCESS, which the request sends only when the
                        // result's Success flag is true, so loadUrl's check passes here.
                        loadUrl();
                    } else {
                        MessageBox.show(TencentPayActivity.this, message);
                    }
                }
            };

            // The request posts itself from its constructor, so the object is not kept; the
            // callback above is the only link back to this activity.
            new TencentPayProcessRequest(
                    identity.getName(),
                    globelConfig.getGameId(),
                    productInfo,
                    response);
        }
    }

    private void loadUrl() {
        Log.d(TAG, "payProcessResult != null : " + (payProcessResult != null));
        Log.d(TAG, "payProcessResult.Success : " + (payProcessResult != null && payProcessResult.Success));
        if (payProcessResult != null && payProcessResult.Success) {
            // For a token T1, this loads the gateway address followed by "?token_id=T1".
            getWebView().loadUrl(StringUtils.format("{0}?token_id={1}", Release_APIUrl, payProcessResult.TokenId));
        }
    }

    /**
     * Reloads from the stored result and never places a new order; before a successful order it
     * does nothing.
     */
    public void onReload(View view) {
        loadUrl();
    }

    // -------------------------------------------------- 事件监听 --------------------------------------------------

    // "返回"按钮
    @Override
    public void onBack(View view) {
        showReturnDialog();
    }

    @Override
    public void onBackPressed() {
        showReturnDialog();
    }

    private void showReturnDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TencentPayActivity.this);
        builder.setTitle("提示");
        // Asks whether payment is complete; the negative button just closes the dialog and leaves
        // the user on this page.
        builder.setMessage("完成支付？");
        builder.setPositiveButton("返回游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 回到支付中心
                Intent intent = new Intent(TencentPayActivity.this, PayCenterActivity.class);
                // If PayCenterActivity is already in the task, CLEAR_TOP finishes every activity
                // above it, including this one, and brings it to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
