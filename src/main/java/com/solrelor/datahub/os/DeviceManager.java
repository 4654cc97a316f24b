/*
 * Keeps one device id per install and a lazily built snapshot of telephony and screen values. init
 * loads the id from SharedPreferences. If none is stored, it derives the id from the telephony
 * device id, or generates a random one, and then stores it. The id lives in a static field shared
 * by every instance. getDeviceInfo builds the snapshot on its first call, using the context that
 * init saved, so init must have received a non-null context first. Both lazy paths lock on the
 * static SyncRoot.
 */
package com.solrelor.datahub.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solrelor.datahub.core.WorkContext;
import com.solrelor.msdk.framework.utility.StringUtils;

import java.util.UUID;

public class DeviceManager implements IDeviceManager {

	private static final String TAG = "DeviceManager_Tag";
	private static final String PREFS_FILE = "install";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final Object SyncRoot = new Object();

	private WorkContext mWorkContext;
	/**
	 * volatile so the unlocked first check in getDeviceInfo sees a fully assigned reference
	 * without taking the lock.
	 */
	private volatile TelephoneInfo mTelephoneInfo;
	private Context mAppContext;
	/**
	 * Static, so once any instance has loaded it, later instances skip the preferences read in
	 * init.
	 */
	private static String sDeviceID;

	public DeviceManager(WorkContext workContext) {
		mWorkContext = workContext;
		init(workContext.getAppContext());
	}

	public TelephoneInfo getDeviceInfo() {
		if (mTelephoneInfo == null) {
			synchronized (SyncRoot) {
				if (mTelephoneInfo == null) {
					// Filled before it is published, so no caller sees or keeps a half-filled info.
					TelephoneInfo telephoneInfo = new TelephoneInfo();
					TelephonyManager phoneMgr = (TelephonyManager) mAppContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					telephoneInfo.DeviceId = phoneMgr.getDeviceId();
					telephoneInfo.DeviceSoftwareVersion = phoneMgr
							.getDeviceSoftwareVersion();
					telephoneInfo.Line1Number = phoneMgr.getLine1Number();
					telephoneInfo.NetworkCountryIso = phoneMgr
							.getNetworkCountryIso();
					telephoneInfo.NetworkOperator = phoneMgr
							.getNetworkOperator();
					telephoneInfo.NetworkOperatorName = phoneMgr
							.getNetworkOperatorName();
					telephoneInfo.NetworkType = String.valueOf(phoneMgr
							.getNetworkType());
					telephoneInfo.PhoneType = String.valueOf(phoneMgr
							.getPhoneType());
					telephoneInfo.SimCountryIso = phoneMgr.getSimCountryIso();
					telephoneInfo.SimOperatorName = phoneMgr
							.getSimOperatorName();
					telephoneInfo.SimSerialNumber = phoneMgr
							.getSimSerialNumber();
					telephoneInfo.SimOperator = phoneMgr.getSimOperator();
					telephoneInfo.SubscriberId = phoneMgr.getSubscriberId();
					telephoneInfo.VoiceMailNumber = phoneMgr
							.getVoiceMailNumber();
					telephoneInfo.SimState = String.valueOf(phoneMgr
							.getSimState());
					telephoneInfo.Device_Width = mAppContext.getResources()
							.getDisplayMetrics().widthPixels;
					telephoneInfo.Device_Height = mAppContext.getResources()
							.getDisplayMetrics().heightPixels;
					mTelephoneInfo = telephoneInfo;
				}
			}
		}

		return mTelephoneInfo;
	}

	@SuppressWarnings("all")
	public void init(Context context) {
		if (context == null) {
			return;
		}

		// Only the first non-null context is kept; later calls on the same instance return without
		// change.
		if (mAppContext == null) {
			mAppContext = context;

			if (StringUtils.isEmpty(sDeviceID)) {
				synchronized (SyncRoot) {
					final SharedPreferences prefs = mAppContext
							.getSharedPreferences(PREFS_FILE, 0);
					sDeviceID = prefs.getString(PREFS_DEVICE_ID, null);
					Log.d(TAG, "sDeviceID(prefs.getString):" + sDeviceID);

					if (StringUtils.isEmpty(sDeviceID)) {
						try {
							TelephonyManager phoneMgr = (TelephonyManager) mAppContext
									.getSystemService(Context.TELEPHONY_SERVICE);
							sDeviceID = phoneMgr.getDeviceId();
							if (StringUtils.isNotEmpty(sDeviceID)) {
								// A name-based UUID of the UTF-8 bytes makes the stored id
								// repeatable: the same telephony device id always maps to the same
								// UUID string.
								sDeviceID = UUID.nameUUIDFromBytes(
										sDeviceID.getBytes("utf8")).toString();
							}

						} catch (Exception e) {
						}

						// Reached when the telephony id is empty or reading it threw; a random
						// UUID is then the only source.
						if (StringUtils.isEmpty(sDeviceID)) {
							sDeviceID = UUID.randomUUID().toString();
						}

						// commit writes synchronously, so the id is saved before the lock is
						// released.
						prefs.edit().putString(PREFS_DEVICE_ID, sDeviceID)
								.commit();
					}
				}
			}
		}
	}

	public String getDeviceID() {
		return sDeviceID;
	}

}
