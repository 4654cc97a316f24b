/*
 * Holds values that DeviceManager.getDeviceInfo copies from the telephony service and display
 * metrics; network type, phone type and SIM state are kept as decimal strings of their integer
 * codes.
 */
package com.solrelor.datahub.os;

public class TelephoneInfo {
	public String DeviceId;
	public String DeviceSoftwareVersion;
	public String Line1Number;
	public String NetworkCountryIso;
	public String NetworkOperator;
	public String NetworkOperatorName;
	public String NetworkType;
	public String PhoneType;
	public String SimCountryIso;
	public String SimOperatorName;
	public String SimSerialNumber;
	public String SimOperator;
	public String SubscriberId;
	public String VoiceMailNumber;
	public String SimState;
	public int Device_Width;
	public int Device_Height;
}
