package com.pingan.iobs.storage.persistent;

import java.io.File;

/**
 * Keeps upload records as files in one directory, which is created if missing.
 */
public final class FileRecorder {
    public final String directory;

    public FileRecorder(String directory) {
        this.directory = directory;
        File f = new File(directory);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

}
