/*
 * Phone details and the device id DataHub sends with each event.
 */
package com.solrelor.datahub.os;

public interface IDeviceManager {
	TelephoneInfo getDeviceInfo();

	String getDeviceID();
}
