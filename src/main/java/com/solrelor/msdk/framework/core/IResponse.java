package com.solrelor.msdk.framework.core;

/**
 * Callback of every SDK call and request: a response code (see ResponseCode), a message and the
 * result data.
 */
public interface IResponse<T> {
    void onResponse(int responseCode, String message, T data);
}
