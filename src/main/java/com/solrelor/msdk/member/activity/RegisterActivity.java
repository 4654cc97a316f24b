/*
 * Hosts the two register pages as tabs of a TabHost backed by a LocalActivityManager, with the
 * phone page as the first tab and the plain-account page as the second. It forwards the return
 * type from its own intent to both embedded activities. It relays create, pause, resume and
 * destroy to the manager so the embedded pages follow the host. A tab-change listener recolors the
 * tab titles. Going back reports REGISTER_CANCEL to the try-register callback, then opens the
 * login or visitor login page depending on the return type.
 */
package com.solrelor.msdk.member.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.models.RegisterResult;

/**
 * 注册 Tab用户可以选择普通账号注册或手机注册
 * 
 */
public class RegisterActivity extends TDBaseActivity {

	public static final String EXTRA_RETURN_TYPE = "register_return_type";
	private int returnType = 0;
	/**
	 * Built in the constructor so it already exists when onCreate calls dispatchCreate; single
	 * mode is passed as true.
	 */
	private LocalActivityManager _loacalActivityManager;

	public RegisterActivity() {
		this._loacalActivityManager = new LocalActivityManager(this, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		if (intent != null) {
			this.returnType = intent.getIntExtra(
					RegisterActivity.EXTRA_RETURN_TYPE, 0);
			Log.d("RegisterActivity_Tag", "onCreate returnType is "
					+ this.returnType);
		}
		// The register layout is inflated into the td_blank wrapper, and the wrapper becomes the
		// content view.
		View viewWraper = this.getLayoutInflater().inflate(
				this.getResourseIdByName("layout",
						"td_blank"), null);
		this.getLayoutInflater().inflate(
				this.getResourseIdByName("layout",
						"td_activity_register"), (ViewGroup) viewWraper);
		setContentView(viewWraper);
		// The manager gets its create call before tabs.setup receives it, because the tabs below
		// take Intents as content and need the manager to start them.
		_loacalActivityManager.dispatchCreate(savedInstanceState);

		final TabHost tabs = (TabHost) this.findViewById(this
				.getResourseIdByName("id",
						"tabHostRegister"));
		tabs.setup(_loacalActivityManager);
		// A failure while building the tabs is only logged, so the page still opens and the code
		// after this block still runs.
		try {

			/**
			 * 普通账号注册
			 */
			Intent intent_register_account = new Intent(this,
					RegisterAccountActivity.class);
			// Both intents carry the same return type, which each child reads in its initView.
			intent_register_account.putExtra(RegisterActivity.EXTRA_RETURN_TYPE,
					this.returnType);
			/**
			 * 手机账号注册
			 */
			Intent intent_register_phone = new Intent(this,
					RegisterPhoneActivity.class);
			intent_register_phone.putExtra(RegisterActivity.EXTRA_RETURN_TYPE,
					this.returnType);

			// Tab for register phone
			tabs.addTab(tabs
					.newTabSpec("PhoneRegister")
					.setIndicator(createTabView("手机账号"))
					.setContent(intent_register_phone));

			// Tab for register account
			tabs.addTab(tabs
					.newTabSpec("AccountRegister")
					.setIndicator(createTabView("普通账号"))
					.setContent(intent_register_account));
		} catch (Exception ex) {
			Log.d("Register_Tag", ex.getMessage());
		}

		// Index 0 is the phone tab because it was added first.
		tabs.setCurrentTab(0);
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				Log.d("onTabChanged_", "tabId is " + tabId);
				TabWidget tabWidget = tabs.getTabWidget();

				// Every title is recolored on each change: the current tab gets the first color
				// and all others get the second.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					TextView tv = (TextView) tabWidget.getChildAt(i)
							.findViewById(RegisterActivity.this.getResourseIdByName("id",
									"tab_title"));

					// Compares view identity, so this relies on each indicator being the view that
					// createTabView returned.
					if (tabs.getCurrentTabView() == tabWidget.getChildAt(i)) {
						tv.setTextColor(Color.parseColor("#FFFFFFFF"));
					} else {
						tv.setTextColor(Color.parseColor("#FFFF9933"));
					}
				}
			}
		});

		TabWidget tabWidget = tabs.getTabWidget();
		// Starts at 1, so only the tabs after the first get the unselected color at startup; tab 0
		// keeps the color from the layout until the first change.
		for (int i = 1; i < tabWidget.getChildCount(); i++) {
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
					getResourseIdByName("id", "tab_title"));
			tv.setTextColor(Color.parseColor("#FFFF9933"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwarded after super so the embedded tab activity pauses along with the host.
		_loacalActivityManager.dispatchPause(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		_loacalActivityManager.dispatchResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes isFinishing so the manager is told whether the host is finishing or only being
		// destroyed.
		_loacalActivityManager.dispatchDestroy(isFinishing());
	}

	/**
	 * Inflated without a parent, and its title is set through the tab_title id that both coloring
	 * loops look up again.
	 */
	private View createTabView(String title) {
		View tabView = this
				.getLayoutInflater()
				.inflate(
						this.getResourseIdByName(
								"layout", "td_tabs"),
						null);

		TextView tv = (TextView) tabView.findViewById(this
				.getResourseIdByName("id", "tab_title"));
		tv.setText(title);

		return tabView;
	}

	/**
	 * 取消注册
	 */
	private void onRegisterCancelled() {
		// When no callback is registered the cancel goes unreported; when one is, it gets a null
		// message and a null result.
		IResponse<RegisterResult> rspns = this.getActivityContext()
				.getTryRegisterReponse();
		if (rspns != null) {
			rspns.onResponse(ResponseCode.REGISTER_CANCEL, null, null);
		}
	}

	public void onBack(View v) {
		this.onRegisterCancelled();

		// Return type 0 goes to LoginActivity and any other value goes to VisitorLoginActivity;
		// the cancel is reported before either page starts.
		if (this.returnType == 0) {
			this.startActivity(new Intent(this, LoginActivity.class));
		} else {
			this.startActivity(new Intent(this, VisitorLoginActivity.class));
		}

		RegisterActivity.this.finish();
	}
}
