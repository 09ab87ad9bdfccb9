package com.privodor.galaxy.helper;

import com.lib.http.HttpCallback;

/**
 * HTTP callback that discards every response, for posts whose result nobody needs.
 */
final class EmptyCallback implements HttpCallback {
    @Override
    public void onResult(String json) {
        // ignored
    }
}
