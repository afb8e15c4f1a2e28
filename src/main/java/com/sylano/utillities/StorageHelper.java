/*
 * Reports whether external storage is mounted by comparing Android's storage state with the
 * mounted constant.
 */
package com.sylano.utillities;

import android.os.Environment;

public class StorageHelper {

	public static final String TAG = StorageHelper.class.getSimpleName();

    public static boolean isExternalStorageMounted()
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
