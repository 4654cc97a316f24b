package com.solrelor.msdk.framework.net.http;

/**
 * Receives the body of an HttpRequest on the main thread.
 */
public interface HttpResponse {
    void onResponse(String rawResponse);
}
