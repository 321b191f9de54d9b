/*
 * Bridges the 4399 ad union SDK to the game. init starts the SDK with appId, and only its success
 * callback creates the banner and interstitial and loads the reward video, so banner and
 * interstitial calls made before then find null and do nothing. Banner requests are kept in
 * lastPosType and _isBannerVisible, and the loaded view applies them when it arrives. Reward video
 * readiness is tracked by isVideoPrepare, with a load counter so that only the newest ad counts.
 * Results reach Unity through notifyUnitySdk as 23001 when a video ends, 23002 for readiness and
 * 23003 when the interstitial closes.
 */
package com.peldario.plugin.ad4399;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldario.plugin.ad4399.bean.BannerParams;
import com.peldario.sdk.core.device.BXDeviceInfo;
import com.peldario.sdk.core.sdk.BXSDKUtils;
import com.peldario.sdk.core.sdk.bean.BXNotifyDataBean;
import com.peldario.sdk.core.sdk.handler.BXSDKADHandler;
import com.peldario.sdk.core.tools.BXLogTools;
import com.peldario.sdk.core.tools.GJsonHelper;
import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class BX4399AdSdk extends BXSDKADHandler {

    public static BX4399AdSdk Instance;

    AdUnionBanner adUnionBanner;
    BannerParams bannerParams;
    FrameLayout mFrameLayout;
    private View _bannerView;
    private AdUnionRewardVideo videoAd;
    /**
     * Stays 0 until createBanner runs; SetBannerPos treats any value but 1 as bottom.
     */
    private int lastPosType = 0;
    private boolean isVideoPrepare = false;
    /**
     * Counts loadVideo calls; each listener compares the number it captured with this to tell
     * whether its ad is still the newest.
     */
    private int videoLoads;
    /**
     * Holds the last request from showBanner or hideBanner, so a banner that loads later gets the
     * right visibility.
     */
    private boolean _isBannerVisible;
    AdUnionInterstitial adUnionInterstitial;

    private void InitBanner() {
        String BANNER_POS_ID = getSdkParam("BANNER_POS_ID");
        BXLogTools.DebugLog("InitBanner BANNER_POS_ID= " + BANNER_POS_ID);
        adUnionBanner = new AdUnionBanner(activity, BANNER_POS_ID, new OnAuBannerAdListener() {
            @Override
            public void onBannerLoaded(View view) {
                // 横幅加载完成，加入界面并按当前位置和可见状态显示
                BXLogTools.DebugLog("InitBanner onBannerLoaded");

                // A View can have only one parent, so the view is detached before being added to
                // the content frame; addView would throw otherwise.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    BXLogTools.DebugLog("InitBanner onBannerLoaded 1");
                }

                _bannerView = view;
                // This is the activity's content FrameLayout; the banner is added last, so it is
                // drawn over the game's views.
                mFrameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                mFrameLayout.addView(view);

                // Applies the position stored by createBanner, because a call made before the load
                // returned early.
                SetBannerPos(lastPosType);
                // If hideBanner arrived while the ad was loading, the new view is left GONE.
                if (_isBannerVisible) {
                    if (_bannerView != null) {
                        _bannerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (_bannerView != null) {
                        _bannerView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onBannerFailed(String s) {
                BXLogTools.DebugLog("InitBanner load failed," + s);
            }

            @Override
            public void onBannerClosed() {
                // With the reference gone, hideBanner and SetBannerPos skip the banner until the
                // next load sets it again.
                _bannerView = null;
                BXLogTools.DebugLog("InitBanner closed ");
            }

            @Override
            public void onBannerClicked() {
                // 横幅被用户点击。
            }
        });
    }

    private void SetBannerPos(int type) {

        // With no view yet, lastPosType is applied when the banner loads.
        if (_bannerView == null) {
            return;
        }

        // Full width and wrapped height, so only gravity and the top margin differ between
        // positions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 1 为顶部，其余为底部
        if (type == 1) {
            if (BXDeviceInfo.IsLiuhai(activity)) {
                // The banner sits 80 px down when BXDeviceInfo.IsLiuhai returns true, and flush
                // with the top otherwise.
                params.topMargin = 80;
            } else {
                params.topMargin = 0;
            }
            params.gravity = Gravity.TOP | Gravity.CENTER;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        }
        _bannerView.setLayoutParams(params);
    }

    private void loadVideo() {

        // The flag stays false until the new ad reports loaded. Every call replaces videoAd, and
        // only the newest ad's load sets the flag.
        isVideoPrepare = false;
        // For example, two quick calls make videoLoads 2; the first ad's listener holds 1, so its
        // late load leaves the flag false.
        final int load = ++videoLoads;
        String VIDEO_POS_ID = getSdkParam("VIDEO_POS_ID");

        videoAd = new AdUnionRewardVideo(activity ,VIDEO_POS_ID, new OnAuRewardVideoAdListener(){
            @Override
            public void onVideoAdLoaded() {
                if (load == videoLoads) {
                    isVideoPrepare = true;
                }
                BXLogTools.DebugLog("VideoAd loaded success");
            }

            @Override
            public void onVideoAdComplete(){
                // Completion sends 23001 with type 1 and closing sends it with type 0; both start
                // loading the next ad.
                notifyUnitySdk("23001" , 1);
                loadVideo();
                BXLogTools.DebugLog("VideoAd complete");
            }
            @Override
            public void onVideoAdFailed(String s){

                // A failed load leaves isVideoPrepare false; the next IsVideoPrepare call replies
                // 0 and loads again.
                BXLogTools.DebugLog("视频加载失败,错误信息:"+s );
            }
            @Override
            public void onVideoAdClosed (){
                notifyUnitySdk("23001" , 0);
                loadVideo();
                BXLogTools.DebugLog("VideoAd closed");
            }

            @Override
            public void onVideoAdClicked(){
                BXLogTools.DebugLog("VideoAd clicked");
            }
            @Override
            public void onVideoAdShow(){
                // 视频已显示
                isVideoPrepare = false;
                BXLogTools.DebugLog("视频已显示");
            }

        });
    }

    public void InitInsertionAd() {
        String INTERSTITIAL_POS_ID= getSdkParam("INTERSTITIAL_POS_ID");
        // The interstitial is only created here; showInsertionAd shows it, and its loaded callback
        // only logs.
        adUnionInterstitial = new AdUnionInterstitial(activity, INTERSTITIAL_POS_ID, onInterstitialListener);
    }

    private OnAuInitListener onAuInitListener = new OnAuInitListener() {
        @Override
        public void onSucceed() {
            // 初始化成功后准备横幅、视频和插屏
            BXLogTools.DebugLog("Init cucceed");
            // adUnionBanner and adUnionInterstitial exist only after this runs; a failed init
            // leaves them null.
            InitBanner();
            loadVideo();
            InitInsertionAd();
        }

        @Override
        public void onFailed(String s) {
            BXLogTools.DebugLog("Init Failed");
        }
    };

    private OnAuInterstitialAdListener onInterstitialListener = new OnAuInterstitialAdListener() {
        @Override
        public void onInterstitialLoaded() {
            BXLogTools.DebugLog("Interstitial loaded and show");
        }

        @Override
        public void onInterstitialClicked() {
            // 插屏被用户点击。
            BXLogTools.DebugLog("Interstitial clicked");
        }

        @Override
        public void onInterstitialClosed() {
            // 插屏被用户关闭。
            notifyUnitySdk("23003" , 1);
            BXLogTools.DebugLog("Interstitial closed");
        }

        @Override
        public void onInterstitialLoadFailed(String s) {
            // 插屏请求失败。
            BXLogTools.DebugLog("Interstitial onInterstitialLoadFailed " + s);
        }
    };
//--------------------------------------------------------------------------------------------------
    //接口调用
    @Override
    protected void init() {
        Instance = this;
        // Exceptions from init are logged with the forced log and not rethrown.
        try {
            String appId = getSdkParam("appId");
            AdUnionSDK.init(activity, appId, onAuInitListener);
        } catch (Exception ex) {
            BXLogTools.DebugForceLog("Init ad4399 error:" + ex.toString());
        }
    }

    @Override
    public void removeBanner(String data) {
    }

    @Override
    public void showBanner(String data) {
        // The flag is set before loading so the view from this load appears; each call requests a
        // new load, and onBannerLoaded adds the view again.
        _isBannerVisible = true;
        if (adUnionBanner != null)
        {
            adUnionBanner.loadAd();
        }
        BXLogTools.DebugLog("showBanner 0" + _bannerView);
    }

    @Override
    public void hideBanner(String data) {
        // Only hides the view; it stays in the layout.
        _isBannerVisible = false;
        BXLogTools.DebugLog("hideBanner " + _bannerView);
        if (_bannerView != null) {
            _bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void createBanner(String data) {

        int bannerPos;
        bannerParams = GJsonHelper.parserJsonToArrayBean(data, BannerParams.class);
        // Location "1" gives top and any other string gives bottom (2); width and height are only
        // logged.
        if (bannerParams.getLocation().equals("1")) {// 1为顶 2为底
            bannerPos = 1;
        } else {
            bannerPos = 2;
        }

        BXLogTools.DebugLog(bannerPos + " createBanner size =" + bannerParams.getWidth() + " " + bannerParams.getHeigh());
        // Stored so onBannerLoaded can apply it when no view exists yet.
        lastPosType = bannerPos;

        SetBannerPos(bannerPos);

    }

    @Override
    public void showRewardVideo(String param) {

        // isVideoPrepare is not checked here; whatever ad videoAd holds is asked to show.
        if (videoAd != null)
            videoAd.show();

    }

    @Override
    public void showVideoAd(String param) {
        showRewardVideo(param);
    }

    @Override
    public void IsVideoPrepare(String data) {
        // Replies 23002 with 1 when the newest ad has loaded and 0 otherwise; a 0 reply also
        // starts a new load, so a later query can get 1.
        if (isVideoPrepare) {
            notifyUnitySdk("23002", 1);
        } else {
            notifyUnitySdk("23002", 0);
            loadVideo();
        }
    }

    @Override
    public void showInsertionAd(String param) {

        if (adUnionInterstitial != null)
            adUnionInterstitial.show();
    }

    @Override
    public void showSplashAd(String param) {

        // Set before the activity starts, because SplashActivity reads this static when it
        // requests the ad in onCreate.
        SplashActivity.SPLASH_POS_ID = getSdkParam("SPLASH_POS_ID");
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(activity);
    }


    public void notifyUnitySdk(String id, int type) {
        Map<String, String> param = new HashMap<>();
        // Every message from this handler carries handlerName bx4399Ad beside the id and type.
        param.put("handlerName", "bx4399Ad");
        BXNotifyDataBean dataBean = new BXNotifyDataBean();
        dataBean.setId(id);
        dataBean.setType(type);
        dataBean.setParam(param);
        BXSDKUtils.notifyUnitySdk(activity, dataBean);
    }

}
