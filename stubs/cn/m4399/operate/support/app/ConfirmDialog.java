// Stand-in for the 4399 operate SDK's confirm dialog.
package cn.m4399.operate.support.app;

import android.app.Activity;

public class ConfirmDialog extends AbsDialog {
    public ConfirmDialog(Activity activity, Options options, int style) {
        super(activity, options, style);
    }
}
