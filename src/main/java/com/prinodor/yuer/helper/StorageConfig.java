/*
 * Holds the app's yuermoment folder path on external storage, fixed at class load.
 */
package com.prinodor.yuer.helper;

import android.os.Environment;

public final class StorageConfig {
    public static final String yuerMomentDir = Environment.getExternalStorageDirectory() + "/yuermoment/";
}
