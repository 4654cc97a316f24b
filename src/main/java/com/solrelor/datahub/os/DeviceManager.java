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
	private TelephoneInfo mTelephoneInfo;
	private Context mAppContext;
	private static String sDeviceID;

	public DeviceManager(WorkContext workContext) {
		mWorkContext = workContext;
		init(workContext.getAppContext());
	}

	public TelephoneInfo getDeviceInfo() {
		if (mTelephoneInfo == null) {
			synchronized (SyncRoot) {
				if (mTelephoneInfo == null) {
					mTelephoneInfo = new TelephoneInfo();
					TelephonyManager phoneMgr = (TelephonyManager) mAppContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					mTelephoneInfo.DeviceId = phoneMgr.getDeviceId();
					mTelephoneInfo.DeviceSoftwareVersion = phoneMgr
							.getDeviceSoftwareVersion();
					mTelephoneInfo.Line1Number = phoneMgr.getLine1Number();
					mTelephoneInfo.NetworkCountryIso = phoneMgr
							.getNetworkCountryIso();
					mTelephoneInfo.NetworkOperator = phoneMgr
							.getNetworkOperator();
					mTelephoneInfo.NetworkOperatorName = phoneMgr
							.getNetworkOperatorName();
					mTelephoneInfo.NetworkType = String.valueOf(phoneMgr
							.getNetworkType());
					mTelephoneInfo.PhoneType = String.valueOf(phoneMgr
							.getPhoneType());
					mTelephoneInfo.SimCountryIso = phoneMgr.getSimCountryIso();
					mTelephoneInfo.SimOperatorName = phoneMgr
							.getSimOperatorName();
					mTelephoneInfo.SimSerialNumber = phoneMgr
							.getSimSerialNumber();
					mTelephoneInfo.SimOperator = phoneMgr.getSimOperator();
					mTelephoneInfo.SubscriberId = phoneMgr.getSubscriberId();
					mTelephoneInfo.VoiceMailNumber = phoneMgr
							.getVoiceMailNumber();
					mTelephoneInfo.SimState = String.valueOf(phoneMgr
							.getSimState());
					mTelephoneInfo.Device_Width = mAppContext.getResources()
							.getDisplayMetrics().widthPixels;
					mTelephoneInfo.Device_Height = mAppContext.getResources()
							.getDisplayMetrics().heightPixels;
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
								sDeviceID = UUID.nameUUIDFromBytes(
										sDeviceID.getBytes("utf8")).toString();
							}

						} catch (Exception e) {
						}

						if (StringUtils.isEmpty(sDeviceID)) {
							sDeviceID = UUID.randomUUID().toString();
						}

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
