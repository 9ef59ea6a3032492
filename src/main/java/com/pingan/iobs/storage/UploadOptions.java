package com.pingan.iobs.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra request parameters and the optional progress and cancellation callbacks of one upload.
 */
public final class UploadOptions {
    final Map<String, String> params;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, UpProgressHandler progressHandler,
                         UpCancellationSignal cancellationSignal) {
        this.params = params != null ? params : new HashMap<String, String>();
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }

}
