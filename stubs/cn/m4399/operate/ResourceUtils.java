// Stand-in for the 4399 operate SDK: a string of the app's resources, looked up by name.
package cn.m4399.operate;

import android.content.Context;

public class ResourceUtils {
    public static String string(String name) {
        Context context = ContextHolder.context();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
