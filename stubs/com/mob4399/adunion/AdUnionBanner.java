// Stand-in for the 4399 ad union: a banner, the placeholder with a close button.
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {
    private final Activity activity;
    private final String posId;
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String posId, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdUnionSDK.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onBannerFailed("empty position id");
                return;
            }
            final LinearLayout banner = new LinearLayout(activity);
            banner.addView(AdUnionSDK.placeholder(activity, Color.rgb(0, 90, 160)),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            banner.setOnClickListener(v -> listener.onBannerClicked());
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> {
                if (banner.getParent() != null) {
                    ((ViewGroup) banner.getParent()).removeView(banner);
                }
                listener.onBannerClosed();
            });
            banner.addView(close);
            listener.onBannerLoaded(banner);
        });
    }
}
