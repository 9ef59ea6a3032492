package com.pingan.iobs.storage;

import java.io.InputStream;

/**
 * Called once on the main thread when a download ends: code is the HTTP status (negative when no
 * answer came), stream holds the whole body (null on failure).
 */
public interface DownStreamCompletionHandler {
    void complete(int code, String msg, InputStream stream);
}
