// Stand-in for the 4399 operate SDK: the application context, kept at init.
package cn.m4399.operate;

import android.content.Context;

public class ContextHolder {
    static Context context;

    public static Context context() {
        return context;
    }
}
