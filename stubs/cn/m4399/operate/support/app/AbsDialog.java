// Stand-in for the 4399 operate SDK's dialog: a plain AlertDialog with the message and one button for each text given.
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public abstract class AbsDialog extends AlertDialog {
    protected AbsDialog(Activity activity, Options options, int style) {
        super(activity, style);
        setMessage(options.message);
        if (options.positiveText != null) {
            setButton(BUTTON_POSITIVE, options.positiveText, options.positive);
        }
        if (options.negativeText != null) {
            setButton(BUTTON_NEGATIVE, options.negativeText, options.negative);
        }
    }

    public static class Options {
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positive;
        private DialogInterface.OnClickListener negative;

        public Options message(String message) {
            this.message = message;
            return this;
        }

        public Options positive(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positive = listener;
            return this;
        }

        public Options negative(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negative = listener;
            return this;
        }
    }
}
