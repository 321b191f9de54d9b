// Stand-in for the 4399 ad union (an ad service): it serves a plain placeholder ad, a solid view with the word AD,
// and answers its listeners on the main thread.
package com.mob4399.adunion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Activity activity, final String appId, final OnAuInitListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailed("empty app id");
            } else {
                listener.onSucceed();
            }
        });
    }

    /** The placeholder ad: white "AD" on a solid colour. */
    static TextView placeholder(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinHeight(150);
        return view;
    }
}
