// Stand-in for the 4399 ad union (an ad service): its OnAuBannerAdListener.
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View view);
    void onBannerFailed(String msg);
    void onBannerClosed();
    void onBannerClicked();
}
