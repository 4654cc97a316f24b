/*
 * Plain mutable holder for the channel id, app id, domain type and game id. Nothing is validated
 * or synchronized. The string fields stay null and the domain type stays 0 until their setters
 * run.
 */
package com.solrelor.msdk.framework.configs;

public class GlobelConfig {

    private String _channelId;
    public String getChannelId() {
        return _channelId;
    }

    public void setChannelId(String channelId) {
        _channelId = channelId;
    }

    // #region App
    private String _appId;

    public String getAppId() {
        return _appId;
    }

    public void setAppId(String appId) {
        _appId = appId;
    }

    /**
     * Stored and returned as given; its values are not interpreted here.
     */
    private int _domainType;

    public int getDomainType() {
        return _domainType;
    }

    public void setDomainType(int domainType) {
        _domainType = domainType;
    }

    private String _gameId;

    public void setGameId(String gameId) {
        _gameId = gameId;
    }

    public String getGameId() {
        return _gameId;
    }

    // #endregion App
}
