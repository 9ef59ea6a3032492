package com.pingan.iobs.storage;

/**
 * Addresses of one storage region: the upload and download hosts ("http://host:port"), each with
 * a backup.
 */
public final class Zone {
    public final String upHost;
    public final String upHostBackup;
    public final String downHost;
    public final String downHostBackup;

    public Zone(String upHost, String upHostBackup, String downHost, String downHostBackup) {
        this.upHost = upHost;
        this.upHostBackup = upHostBackup;
        this.downHost = downHost;
        this.downHostBackup = downHostBackup;
    }

}
