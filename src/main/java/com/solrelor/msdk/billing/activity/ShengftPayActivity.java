/*
 * Shows a payment page in a JavaScript-enabled web view. onCreate reads the ProductInfo extra from
 * the launching intent and then sets up the view. Setup ends by building a GET URL from the
 * product, the logged-in account and the global config, and loading it. The web view client keeps
 * every navigation inside the view and shows a modal loading dialog for each page load. Page
 * scripts can call back into the app through the object exposed under the name "sdk". Reload
 * rebuilds and reloads the URL, while both back paths simply finish the activity.
 */
package com.solrelor.msdk.billing.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrelor.msdk.billing.models.ProductInfo;
import com.solrelor.msdk.billing.web.ShengftPayJSAPI;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.net.QueryStringBuilder;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.ProgressWebView;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.framework.utility.StringUtils;

public class ShengftPayActivity extends TDBaseActivity {
    private static final String TAG = "ShengftPayActivity_Tag";
    /**
     * loadUrl picks one of these three endpoints from the configured domain type each time it
     * runs.
     */
    private static final String Debug_Internet_APIUrl = "http://203.0.113.10:8080/test1/billing/control/mobile_order_receive.php";
    private static final String Debug_Intranet_APIUrl = "http://10.10.0.80/billing/control/mobile_order_receive.php";
    private static final String Release_APIUrl = "http://billing.paysdk.example/control/mobile_order_receive.php";

    private ProgressWebView webview;

    private ProgressDialog loadingProgress;

    /**
     * Set by initProduct from the intent extra; it stays null when the extra is absent, and
     * loadUrl then shows a message instead of loading anything.
     */
    private ProductInfo _productInfo;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added, so this call has to stay
        // ahead of setContentView or requestFeature throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(getResourseIdByName("layout", "td_activity_pay_shengftpay"));

        // initProduct must run first, because initView ends by calling loadUrl, which reads
        // _productInfo.
        initProduct();
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // The layout must hold a ProgressWebView with the id "webview"; the cast and the calls
        // after it depend on that.
        webview = (ProgressWebView) findViewById(getResourseIdByName("id", "webview"));
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps links from leaving
                // the web view for an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows a new dialog and overwrites this field, so the dismiss
                // calls in onPageFinished and onReceivedError act on the dialog stored last.
                loadingProgress = ProgressDialog.show(ShengftPayActivity.this, null, "正在努力加载...");

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingProgress.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Log.d("onReceivedError_Tag", "errorCode=" + errorCode + ";description=" + description + ";failingUrl=" + failingUrl);
                // The loading dialog is closed first, then the error description is shown to the
                // user.
                loadingProgress.dismiss();
                MessageBox.show(ShengftPayActivity.this, description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // The interface only becomes visible to pages loaded after this call, so it is added
        // before loadUrl makes the first request.
        webview.addJavascriptInterface(new ShengftPayJSAPI(this), "sdk");
        loadUrl();
    }

    /**
     * getSerializableExtra returns whatever was stored under "ProductInfo"; the cast requires that
     * value to be a ProductInfo.
     */
    private void initProduct() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("ProductInfo")) {
                _productInfo = (ProductInfo) intent.getSerializableExtra("ProductInfo");
            }
        }
    }

    private void loadUrl() {
        WorkContext workContext = WorkContext.getInstance();
        GlobelConfig globelConfig = workContext.getConfig();
        IIdentity identity = workContext.getLoggedAccount();

        String interfaceUrl = "";

        // 1: intranet test, 2: internet test, otherwise release
        switch (globelConfig.getDomainType()) {
            case 1:
                interfaceUrl = Debug_Intranet_APIUrl;
                break;
            case 2:
                interfaceUrl = Debug_Internet_APIUrl;
                break;
            default:
                interfaceUrl = Release_APIUrl;
                break;
        }

        ProductInfo productInfo = _productInfo;
        // With no product, nothing is loaded and only the message is shown; pressing reload
        // repeats the same check.
        if ((null == productInfo)) {
            MessageBox.show(this, "商品为空，无法支付。");
        } else {
            String channelId = workContext.getChannelId();
            // ext1 packs five values separated by "|" in a fixed order: product code, count,
            // channel id, bill number and sign. For example, code A1 with count 2 starts the value
            // as "A1|2|".
            String ext1 = StringUtils.format("{0}|{1}|{2}|{3}|{4}",
                    productInfo.getCode(), productInfo.getCount(), channelId, productInfo.getBillNo(), productInfo.getSign());

            NameValueCollection parameters = new NameValueCollection();
            // A logged-in account is required here, because the identity is dereferenced without a
            // check.
            parameters.put("u_id", identity.getName());
            parameters.put("game_id", globelConfig.getGameId());
            parameters.put("area_id", productInfo.getAreaId());
            parameters.put("cash", String.valueOf(productInfo.getTotalPrice()));
            parameters.put("ch_id", "24");//仅支持24通道
            parameters.put("ext1", ext1);
            parameters.put("pname", productInfo.getName());

            String queryString = new QueryStringBuilder(parameters).toString();
            // The order data travels in the query string of a GET request, and the full URL is
            // written to the debug log.
            interfaceUrl += "?" + queryString;
            Log.d(TAG, interfaceUrl);
            webview.loadUrl(interfaceUrl);
        }
    }

    /**
     * Public with a View parameter so the layout can bind it as a click handler; it rebuilds the
     * URL from the current config and product.
     */
    public void onReload(View view) {
        loadUrl();
    }

    // -------------------------------------------------- 事件监听 --------------------------------------------------

    // "返回"按钮
    public void onBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Like onBack, the hardware back key closes the page without asking for confirmation.
        finish();
    }
}
