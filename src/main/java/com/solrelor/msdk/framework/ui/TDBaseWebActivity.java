/*
 * Base for activities that show a web page. A subclass supplies its layout through
 * getContentViewResID, and that layout must contain a ProgressWebView with the resource name
 * webview. onCreate sets the layout and configures the view with JavaScript enabled, in-view
 * navigation, a loading dialog around page loads and a message box on errors, and subclasses load
 * content through getWebView. Unlike its parent, it lets the back key finish the activity.
 */
package com.solrelor.msdk.framework.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class TDBaseWebActivity extends TDBaseActivity {
	private static final String TAG = "TDBaseWebActivity_Tag";
	private ProgressWebView webview;
	private ProgressDialog loadingProgress;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window accepts feature requests only before its content is set, so this call must
		// stay ahead of setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(getContentViewResID());
		initView();
	}
	
	private void initView(){
		int webViewId = getResourseIdByName("id", "webview");
		webview = (ProgressWebView) this.findViewById(webViewId);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){  
		    
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		        // Loading the URL in the same view and returning true keeps links inside this
		        // WebView instead of handing them to another app.
		        view.loadUrl(url);
		        return true;  
		    }  
		    
		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	// The dialog is created once. After a dismiss the field still holds it, so later
		    	// page starts do not show it again.
		    	if(loadingProgress == null){
		    		loadingProgress = ProgressDialog.show(TDBaseWebActivity.this, null, "正在努力加载...");
		    	}
		    	super.onPageStarted(view, url, favicon);
		    }
		    
		    @Override  
		    public void onPageFinished(WebView view, String url) {
		    	if(loadingProgress != null){
		    		loadingProgress.dismiss();
		    	}
		    	super.onPageFinished(view, url);  
		    }  
		    
		    @Override
		    public void onReceivedError(WebView view, int errorCode,
		    		String description, String failingUrl) {
		    	Log.d("onReceivedError_Tag", "errorCode=" + errorCode + ";description=" + description + ";failingUrl=" + failingUrl);
		    	if(loadingProgress != null){
		    		loadingProgress.dismiss();
		    	}
		    	// The WebView's error description is shown to the user after the loading dialog is
		    	// closed.
		    	MessageBox.show(TDBaseWebActivity.this, description);
		    	super.onReceivedError(view, errorCode, description, failingUrl);
		    }
		});  
	}
	
	protected ProgressWebView getWebView(){
		return webview;
	}
	
	/**
	 * Public with a single View parameter so that a layout's onClick attribute can bind to it.
	 */
	public void onBack(View view) {
		finish();
	}
	
	/**
	 * Overrides the parent's blocked back key so the user can leave the page.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	
	protected abstract int getContentViewResID();
}
