/*
 * Base for the SDK's activities. It removes the title bar and ignores the back key. It gives
 * subclasses lazy access to the shared WorkContext singleton, that singleton's ActivityContext and
 * the logged-in account. It also offers a helper that hides the soft keyboard and a lookup of
 * resource IDs by name.
 */
package com.solrelor.msdk.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.security.IIdentity;

public abstract class TDBaseActivity extends Activity {
	private WorkContext _workContext;
	private ActivityContext _activityContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is added, so it comes ahead of
		// super.onCreate and of any setContentView in subclasses.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	protected IWorkContext getWorkContext() {
		if (_workContext == null) {
			_workContext = WorkContext.getInstance();
		}
		return _workContext;
	}

	protected ActivityContext getActivityContext() {
		if (_activityContext == null) {
			// The cast to WorkContext is needed to reach getActivityContext, and it holds because
			// getWorkContext only ever stores WorkContext.getInstance().
			_activityContext = ((WorkContext) getWorkContext())
					.getActivityContext();
		}
		return _activityContext;
	}

	protected IIdentity getLoggedAccount() {
		return getWorkContext().getLoggedAccount();
	}

	protected void hideSoftInput(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// The keyboard is hidden only while the input method is active; a null view or a
				// missing service makes the call do nothing.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}
	}

	/***
	 * 
	 * 根据ID的名字和类型获取ID值
	 * 
	 * @param className
	 *            类型
	 * @param resourceName
	 *            id名字
	 */
	protected int getResourseIdByName(String className, String resourceName) {
		// IDs are resolved against the main activity's package name rather than this activity's,
		// so the resources must be found under that package.
		Activity activity = getActivityContext().getMainActivity();
		return Resource.getResourseIdByName(
				activity.getPackageName(), className, resourceName);
	}
}
