package com.pingan.iobs.storage;

import com.pingan.iobs.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Called once on the main thread when an upload ends; response is the server's JSON answer, or
 * null when there was none.
 */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
