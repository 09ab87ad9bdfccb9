/*
 * Builds fixed storage paths: the app data folder under the device data directory, plus KKPlay and
 * S7Launcher/store folders under the primary external storage root. None of the methods create the
 * directories, and fileExists returns false for a null path.
 */
package com.privodor.galaxy.util;

import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    public static final String DATA_DIR = Environment
            .getDataDirectory() + "/data/com.privodor.galaxy";

    public static String getKKPlayDir() {
        String playPath = Environment.getExternalStorageDirectory().getPath() + "/KKPlay";
        return playPath;
    }

    public static boolean fileExists(String filePath) {
        return filePath == null ? false : new File(filePath).exists();
    }

    public static String getStoreDir() {
        String str = Environment.getExternalStorageDirectory().getPath() + "/S7Launcher";
        return str + "/store";
    }
}
