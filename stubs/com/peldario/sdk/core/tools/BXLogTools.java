// Stand-in for the BX SDK core's log tools.
package com.peldario.sdk.core.tools;

import android.util.Log;

public class BXLogTools {
    private static final String TAG = "BXSDK";

    public static void DebugLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void DebugForceLog(String msg) {
        Log.w(TAG, msg);
    }
}
