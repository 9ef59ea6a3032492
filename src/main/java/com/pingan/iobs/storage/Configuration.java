package com.pingan.iobs.storage;

import com.pingan.iobs.storage.persistent.FileRecorder;

/**
 * Settings shared by UploadManager and DownloadManager. Without a zone, only full URLs can be
 * downloaded and nothing can be uploaded.
 */
public final class Configuration {
    public final Zone zone;
    public final FileRecorder recorder;

    private Configuration(Builder builder) {
        this.zone = builder.zone;
        this.recorder = builder.recorder;
    }

    public static class Builder {
        private Zone zone;
        private FileRecorder recorder;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Builder recorder(FileRecorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }

}
