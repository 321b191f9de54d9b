// Stand-in for the 4399 operate SDK's log.
package cn.m4399.operate;

import android.util.Log;

public class Logger {
    public static void debug(String format, Object... args) {
        Log.d("OperateCenter", String.format(format, args));
    }
}
