// Stand-in for the 4399 ad union: a splash, the placeholder in the given container for a few seconds.
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

public class AdUnionSplash {
    static final long SHOW_MILLIS = 3000;

    public void loadSplashAd(Activity activity, final ViewGroup container, final String posId,
                             final OnAuSplashAdListener listener) {
        final View ad = AdUnionSDK.placeholder(activity, Color.rgb(200, 80, 0));
        AdUnionSDK.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onSplashLoadFailed("empty position id");
                return;
            }
            ad.setOnClickListener(v -> listener.onSplashClicked());
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onSplashExposure();
            AdUnionSDK.MAIN.postDelayed(() -> {
                container.removeView(ad);
                listener.onSplashDismissed();
            }, SHOW_MILLIS);
        });
    }
}
