// Stand-in for the 4399 ad union: a reward video, the placeholder played for a few seconds in a full-screen dialog.
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

public class AdUnionRewardVideo {
    static final long PLAY_MILLIS = 5000;
    private final Activity activity;
    private final OnAuRewardVideoAdListener listener;

    public AdUnionRewardVideo(Activity activity, final String posId, final OnAuRewardVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdUnionSDK.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onVideoAdFailed("empty position id");
            } else {
                listener.onVideoAdLoaded();
            }
        });
    }

    public void show() {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = AdUnionSDK.placeholder(activity, Color.rgb(120, 40, 140));
        ad.setOnClickListener(v -> listener.onVideoAdClicked());
        dialog.setContentView(ad);
        final Runnable complete = () -> {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            listener.onVideoAdComplete();
        };
        dialog.setOnCancelListener(d -> {
            AdUnionSDK.MAIN.removeCallbacks(complete);
            listener.onVideoAdClosed();
        });
        dialog.show();
        listener.onVideoAdShow();
        AdUnionSDK.MAIN.postDelayed(complete, PLAY_MILLIS);
    }
}
