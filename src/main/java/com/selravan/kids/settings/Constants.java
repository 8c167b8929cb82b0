/*
 * Fixed folder paths for app files, all placed under one Kids folder in external storage.
 */
package com.selravan.kids.settings;

import android.os.Environment;

public interface Constants {
    String rootDir = Environment.getExternalStorageDirectory() + "/Kids";
    String iconDir = rootDir + "/icon";
    String tempDir = rootDir + "/temp";
    String chatDir = rootDir + "/chat";
    String imgDir = rootDir + "/img";
}
