/*
 * Guest id and token from a guest registration, fixed at construction.
 */
package com.solrelor.msdk.member.models;

public class GuestRegisterResult {
    private String _guestId;
    private String _token;

    public GuestRegisterResult(String guestId, String token) {
        this._guestId = guestId;
        this._token = token;
    }

    public String getGuestId() {
        return _guestId;
    }

    public String getToken() {
        return _token;
    }
}
