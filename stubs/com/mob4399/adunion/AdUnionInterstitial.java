// Stand-in for the 4399 ad union: an interstitial, the placeholder in a dialog.
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {
    private final Activity activity;
    private final OnAuInterstitialAdListener listener;

    public AdUnionInterstitial(Activity activity, final String posId, final OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdUnionSDK.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onInterstitialLoadFailed("empty position id");
            } else {
                listener.onInterstitialLoaded();
            }
        });
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        View ad = AdUnionSDK.placeholder(activity, Color.rgb(0, 120, 60));
        ad.setOnClickListener(v -> listener.onInterstitialClicked());
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onInterstitialClosed());
        dialog.show();
    }
}
