package com.solrelor.datahub.core;

import android.content.Context;

import com.solrelor.datahub.os.DeviceManager;
import com.solrelor.datahub.os.IDeviceManager;

import java.util.Hashtable;

/**
 * DataHub's process-wide singleton: the app's context and its services keyed by interface class.
 */
public class WorkContext {
	private static final WorkContext _instance = new WorkContext();

	private Context mAppContext;
	private Hashtable<Class, Object> _services = new Hashtable<Class, Object>();

	private WorkContext() {
	}

	public static WorkContext getInstance() {
		return _instance;
	}

	/**
	 * Keeps the app's context and registers the device manager, once.
	 */
	public synchronized void init(Context appContext) {
		if (mAppContext == null) {
			mAppContext = appContext;
			_services.put(IDeviceManager.class, new DeviceManager(this));
		}
	}

	public Context getAppContext() {
		return mAppContext;
	}

	public <T> T getService(Class<T> interfaceClass) {
		return interfaceClass.cast(_services.get(interfaceClass));
	}
}
