package com.solrelor.datahub;

/**
 * DataHub settings, filled by TDreamMSDK from its own config.
 */
public class TDreamDHSDKConfig {
	public String appId;
	public String channelId;
	public int domainType;
	public String signature;
	public Boolean enabled = true;
}
