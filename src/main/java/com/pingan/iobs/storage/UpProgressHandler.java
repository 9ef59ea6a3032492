package com.pingan.iobs.storage;

/**
 * Called on the main thread while an upload is sent; percent runs from 0 to 1.
 */
public interface UpProgressHandler {
    void progress(String key, double percent);
}
