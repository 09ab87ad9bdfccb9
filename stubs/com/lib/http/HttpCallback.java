// Stand-in for the HTTP helper library's callback: the response body, or null on failure.
package com.lib.http;

public interface HttpCallback {
    void onResult(String json);
}
