/*
 * Gathers telephony details from the device once and caches them as name/value pairs. getDeiveInfo
 * uses double-checked locking: the volatile field is read without a lock, and the caller takes the
 * lock and builds the collection only when that field is null. It reaches the system service
 * through ActivityContext's application context, so init must have run on that context first.
 */
package com.solrelor.msdk.framework.ui;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solrelor.msdk.framework.data.NameValueCollection;

public class DeviceManager {
	private static final Object SyncRoot = new Object();
	private volatile NameValueCollection _deviceInfo;
	private ActivityContext _context;

	public DeviceManager(ActivityContext context) {
		_context = context;
	}

	public NameValueCollection getDeiveInfo() {
		// Fast path: once the collection is published, later calls return the cached collection
		// without locking.
		if (_deviceInfo == null) {
			synchronized (SyncRoot) {
				// Checked again under the lock because another thread may have built the
				// collection while this one waited.
				if (_deviceInfo == null) {
					// Filled before it is published, so no caller sees or keeps a half-filled map.
					NameValueCollection deviceInfo = new NameValueCollection();
					TelephonyManager tm = (TelephonyManager) _context
							.getAppContext().getSystemService(
									Context.TELEPHONY_SERVICE);
					deviceInfo.put("DeviceId", tm.getDeviceId());
					deviceInfo.put("DeviceSoftwareVersion",
							tm.getDeviceSoftwareVersion());
					deviceInfo.put("Line1Number", tm.getLine1Number());
					deviceInfo.put("NetworkCountryIso",
							tm.getNetworkCountryIso());
					deviceInfo.put("NetworkOperator", tm.getNetworkOperator());
					deviceInfo.put("NetworkOperatorName",
							tm.getNetworkOperatorName());
					// NetworkType, PhoneType and SimState are integer codes and are stored as they
					// are.
					deviceInfo.put("NetworkType", tm.getNetworkType());
					deviceInfo.put("PhoneType", tm.getPhoneType());
					deviceInfo.put("SimCountryIso", tm.getSimCountryIso());
					deviceInfo
							.put("SimOperatorName", tm.getSimOperatorName());
					deviceInfo
							.put("SimSerialNumber", tm.getSimSerialNumber());
					deviceInfo.put("SimOperator", tm.getSimOperator());
					deviceInfo.put("SubscriberId", tm.getSubscriberId());
					deviceInfo.put("VoiceMailNumber", tm.getVoiceMailNumber());
					deviceInfo.put("SimState", tm.getSimState());
					_deviceInfo = deviceInfo;
				}
			}
		}
		return _deviceInfo;
	}
}
