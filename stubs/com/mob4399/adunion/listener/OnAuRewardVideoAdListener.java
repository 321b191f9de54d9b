// Stand-in for the 4399 ad union (an ad service): its OnAuRewardVideoAdListener.
package com.mob4399.adunion.listener;

public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();
    void onVideoAdFailed(String msg);
    void onVideoAdShow();
    void onVideoAdClicked();
    void onVideoAdComplete();
    void onVideoAdClosed();
}
