package com.solrelor.msdk.framework.ui;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solrelor.msdk.framework.data.NameValueCollection;

/**
 * Reads telephony details once and caches them for the life of this instance.
 */
public class DeviceManager {
	private static final Object SyncRoot = new Object();
	private NameValueCollection _deviceInfo;
	private ActivityContext _context;

	public DeviceManager(ActivityContext context) {
		_context = context;
	}

	/**
	 * The lock is static, so it is shared by all instances. The ActivityContext must already be
	 * initialised, or getAppContext returns null here.
	 */
	public NameValueCollection getDeiveInfo() {
		if (_deviceInfo == null) {
			synchronized (SyncRoot) {
				if (_deviceInfo == null) {
					_deviceInfo = new NameValueCollection();
					// Several of these TelephonyManager getters need the phone-state permission
					// and throw SecurityException without it. Any value may be null, for example
					// when no SIM is present.
					TelephonyManager tm = (TelephonyManager) _context
							.getAppContext().getSystemService(
									Context.TELEPHONY_SERVICE);
					_deviceInfo.put("DeviceId", tm.getDeviceId());
					_deviceInfo.put("DeviceSoftwareVersion",
							tm.getDeviceSoftwareVersion());
					_deviceInfo.put("Line1Number", tm.getLine1Number());
					_deviceInfo.put("NetworkCountryIso",
							tm.getNetworkCountryIso());
					_deviceInfo.put("NetworkOperator", tm.getNetworkOperator());
					_deviceInfo.put("NetworkOperatorName",
							tm.getNetworkOperatorName());
					_deviceInfo.put("NetworkType", tm.getNetworkType());
					_deviceInfo.put("PhoneType", tm.getPhoneType());
					_deviceInfo.put("SimCountryIso", tm.getSimCountryIso());
					_deviceInfo
							.put("SimOperatorName", tm.getSimOperatorName());
					_deviceInfo
							.put("SimSerialNumber", tm.getSimSerialNumber());
					_deviceInfo.put("SimOperator", tm.getSimOperator());
					_deviceInfo.put("SubscriberId", tm.getSubscriberId());
					_deviceInfo.put("VoiceMailNumber", tm.getVoiceMailNumber());
					_deviceInfo.put("SimState", tm.getSimState());
				}
			}
		}
		return _deviceInfo;
	}
}
