// Stand-in for the 4399 ad union (an ad service): its OnAuInterstitialAdListener.
package com.mob4399.adunion.listener;

public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();
    void onInterstitialLoadFailed(String msg);
    void onInterstitialClicked();
    void onInterstitialClosed();
}
