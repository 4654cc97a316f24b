/*
 * Access token returned by a login, fixed at construction.
 */
package com.solrelor.msdk.member.models;

public class LoginResult {
    private String _accessToken;

    public LoginResult(String accessToken) {
        this._accessToken = accessToken;
    }

    public String getAccessToken() {
        return _accessToken;
    }
}
