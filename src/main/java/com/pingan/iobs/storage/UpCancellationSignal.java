package com.pingan.iobs.storage;

/**
 * Asked between chunks of an upload; true stops it.
 */
public interface UpCancellationSignal {
    boolean isCancelled();
}
