/*
 * Access token returned by a registration, fixed at construction.
 */
package com.solrelor.msdk.member.models;

public class RegisterResult {
    private String _accessToken;

    public RegisterResult(String accessToken) {
        this._accessToken = accessToken;
    }

    public String getAccessToken() {
        return _accessToken;
    }
}
