/*
 * Reads the manifest meta-data bundles for the application, for an activity, or for a service or
 * receiver class, through PackageManager with GET_META_DATA. Each method follows the same pattern:
 * it looks up the component info, prints the stack trace if the name is not found, and returns the
 * info's metaData, or null when the lookup failed. The application, service and receiver lookups
 * go through the main activity held by ActivityContext, so init must have run first;
 * getActivityMetaData uses the activity it is given.
 */
package com.solrelor.msdk.framework.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

public class MetaDataManager {
	private ActivityContext _activityContext;

	public MetaDataManager(ActivityContext activityContext) {
		_activityContext = activityContext;
	}

	public Bundle getApplicationMetaData() {
		String packageName = _activityContext.getMainActivity()
				.getPackageName();
		PackageManager packageManager = _activityContext.getMainActivity()
				.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The result is also null when the lookup succeeds but the manifest declares no meta-data,
		// because metaData is null in that case, so callers must check for null.
		return applicationInfo == null ? null : applicationInfo.metaData;
	}

	public Bundle getActivityMetaData(Activity activity) {
		ComponentName componentName = activity.getComponentName();
		PackageManager packageManager = activity.getPackageManager();
		ActivityInfo activityInfo = null;
		try {
			activityInfo = packageManager.getActivityInfo(componentName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return activityInfo == null ? null : activityInfo.metaData;
	}

	public Bundle getServiceMetaData(Class serviceName) {
		Activity activity = _activityContext.getMainActivity();
		// The ComponentName pairs the activity's package with the given class, so the service is
		// found only if it is declared under that package.
		ComponentName componentName = new ComponentName(activity, serviceName);
		PackageManager packageManager = activity.getPackageManager();
		ServiceInfo serviceInfo = null;
		try {
			serviceInfo = packageManager.getServiceInfo(componentName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return serviceInfo == null ? null : serviceInfo.metaData;
	}

	public Bundle getReceiverMetaData(Class receiverName) {
		Activity activity = _activityContext.getMainActivity();
		ComponentName componentName = new ComponentName(activity, receiverName);
		PackageManager packageManager = activity.getPackageManager();
		// Receivers are described by ActivityInfo, the same type PackageManager uses for
		// activities.
		ActivityInfo receiverInfo = null;
		try {
			receiverInfo = packageManager.getReceiverInfo(componentName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return receiverInfo == null ? null : receiverInfo.metaData;
	}
}
