/*
 * Stores Serializable objects in individual files under a configurable directory, and reads or
 * deletes them by the path that saving returns. saveObject names each file from the current time
 * and a random UUID, creates missing parent directories through newFileWithPath, and returns the
 * path or null on failure. getSerializable reads one object back and returns null on any error.
 * serializDir is static shared state, so setSerializDir affects all later saves.
 */
package com.pingan.core.im.utils;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

public class SerializableTool {
    private static final String TAG = SerializableTool.class.getSimpleName();
    /**
     * Starts empty, in which case saved files land at the filesystem root, as
     * "/<millis>_<uuid>.ser".
     */
    private static String serializDir;

    static {
        serializDir = "";
    }

    public SerializableTool() {
        super();

    }

    public static String getSerializDir() {
        return serializDir;
    }

    public static void setSerializDir(String serializDir) {
        SerializableTool.serializDir = serializDir;
    }

    /**
     * The time plus UUID name keeps concurrent saves from colliding. If the directory cannot be
     * created, FileOutputStream fails and the method returns null.
     */
    public static String saveObject(Serializable e) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        final String fileName = serializDir + File.separator + System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + ".ser";

        try {
            File file = newFileWithPath(fileName);
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(e);
            oos.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The streams are closed again here so they are released on the failure paths too.
            try {
                if (null != oos) {
                    oos.close();
                }

                if (null != fos) {
                    fos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();

            }
        }

        return fileName;
    }

    /**
     * Returns null for a missing file, unreadable data, an unknown class or any other exception.
     * Each stream is closed in its own try, so one failing close does not skip the other.
     */
    public static Serializable getSerializable(String path) {
        Serializable result = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            result = (Serializable) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != ois) {
                    ois.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Creates the parent directories of the path when they do not exist. A failure there is only
     * logged; a File is returned either way, or null for an empty path.
     */
    private static File newFileWithPath(String aPath) {
        File file = null;
        if (TextUtils.isEmpty(aPath)) {
            return file;
        }
        int index = aPath.lastIndexOf(File.separator);
        if (index != -1) {
            String dirstring = aPath.substring(0, index);
            if (!TextUtils.isEmpty(dirstring)) {
                File dir = new File(dirstring.toString());
                if (dir != null && !dir.exists() && !dir.isDirectory()) {
                    boolean success = dir.mkdirs();
                    if (success) {
                        PALog.d(TAG, "创建文件夹成功：" + dir.getPath());
                    } else {
                        PALog.e(TAG, "创建文件夹失败：" + dir.getPath());
                    }
                }
            }
        }
        file = new File(aPath);
        return file;
    }

    /** 删除文件 */
    public static void deleteFile(String aPath) {

        // Null paths and directories are ignored; only an existing regular file is deleted, and
        // the result of delete is not checked.
        if (null == aPath)
            return;

        File f = new File(aPath);

        if (f != null && f.isFile()) {
            f.delete();
        }
    }

}
