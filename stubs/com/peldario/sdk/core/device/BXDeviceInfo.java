// Stand-in for the BX SDK core's device info.
package com.peldario.sdk.core.device;

import android.app.Activity;
import android.view.WindowInsets;

public class BXDeviceInfo {
    /** True when the activity's window reports a display cutout (a notch). */
    public static boolean IsLiuhai(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
