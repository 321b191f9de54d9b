// Stand-in for the 4399 ad union (an ad service): its OnAuInitListener.
package com.mob4399.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();
    void onFailed(String msg);
}
