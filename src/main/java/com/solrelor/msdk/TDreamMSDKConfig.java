/*
 * Holds the settings passed to TDreamMSDK.init, with defaults for app id, domain type and the data
 * hub fields. Setting the app id also sets the game id, which otherwise stays null.
 */
package com.solrelor.msdk;

public class TDreamMSDKConfig {
	private String _appId = "n/a";
	private String _gameId;
	private Integer _domainType = 0;

	private String _channelId;
	private Boolean _DataHubEnabled = true;
	private String _DataHubSignature = "YOUR_DATAHUB_SIGNATURE";

	public TDreamMSDKConfig() {
	}

	public String getAppId() {
		return _appId;
	}

	public void setAppId(String value) {
		// Both fields get the same value; there is no separate setter for the game id.
		_gameId = _appId = value;
	}

	public String getGameId() {
		return _gameId;
	}

	public void setDomain(int value) {
		_domainType = value;
	}

	public Integer getDomain() {
		return _domainType;
	}

	public void setChannelId(String value) {
		_channelId = value;
	}

	public String getChannelId() {
		return _channelId;
	}

	public void setDataHubEnabled(Boolean value) {
		_DataHubEnabled = value;
	}

	public Boolean getDataHubEnabled() {
		return _DataHubEnabled;
	}

	public void setDataHubSignature(String value) {
		_DataHubSignature = value;
	}

	public String getDataHubSignature() {
		return _DataHubSignature;
	}
}
