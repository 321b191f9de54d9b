// Stand-in for the BX SDK core: the base of an ad plug-in, with the calls that Unity makes.
package com.peldario.sdk.core.sdk.handler;

public class BXSDKADHandler extends BXSDKHandler {
    public void createBanner(String data) {
    }

    public void showBanner(String data) {
    }

    public void hideBanner(String data) {
    }

    public void removeBanner(String data) {
    }

    public void showRewardVideo(String param) {
    }

    public void showVideoAd(String param) {
    }

    public void IsVideoPrepare(String data) {
    }

    public void showInsertionAd(String param) {
    }

    public void showSplashAd(String param) {
    }
}
