// Stand-in for the 4399 ad union (an ad service): its OnAuSplashAdListener.
package com.mob4399.adunion.listener;

public interface OnAuSplashAdListener {
    void onSplashLoadFailed(String msg);
    void onSplashExposure();
    void onSplashClicked();
    void onSplashDismissed();
}
