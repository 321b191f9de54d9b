/*
 * Walks once through a game session the way the host drives it, with no assertions. The channel
 * plug-in starts, signs in and pays; the ad plug-in starts and shows each kind of ad; then the
 * channel exits. Between calls, play advances the main looper so posted callbacks and timed ad
 * events run.
 */
package com.peldario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.peldario.channel.sdk.n4399net.BXChannelSdk;
import com.peldario.plugin.ad4399.BX4399AdSdk;
import com.peldario.plugin.ad4399.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part, as the BX SDK core does it: it hands each plug-in the game's activity and its params, then makes
 * the calls that Unity makes. Every message to Unity shows in the printed log under the tag BXUnity.
 */
public class HostExample extends HostTestBase {
    @Test
    public void run() {
        // Sends Robolectric's captured logs to standard output, where this example's results are
        // read.
        ShadowLog.stream = System.out;
        // The player's account, standing in for the player signing in.
        OperateCenter.getInstance().setAccount(new User("10001", "player", true, 1));

        Map<String, String> channelParams = new HashMap<>();
        channelParams.put("orientation", "1");
        channelParams.put("GAME_KEY", "123456");
        channelParams.put("extra", "server1");
        BXChannelSdk channel = new BXChannelSdk();
        channel.start(game, channelParams);
        play(1);
        // Start has signed in the account set above by now, so, as BXChannelSdkTest shows, this
        // reports it again at once.
        channel.loginSdk(null);
        // Price 600 is asked in whole yuan by the rule that turns 650 into 6 in BXChannelSdkTest;
        // recharge answers unpaid unless answerPaid(true) was called.
        channel.pay("{\"order\":\"A1\",\"payName\":\"gems\",\"itemData\":{\"custom\":{\"price\":\"600\",\"pname\":\"60 gems\"}}}");
        play(1);

        Map<String, String> adParams = new HashMap<>();
        adParams.put("appId", "app");
        adParams.put("BANNER_POS_ID", "banner");
        adParams.put("VIDEO_POS_ID", "video");
        adParams.put("INTERSTITIAL_POS_ID", "interstitial");
        adParams.put("SPLASH_POS_ID", "splash");
        BX4399AdSdk ad = new BX4399AdSdk();
        ad.start(game, adParams);
        play(1);
        // Location "1" places the banner at the top of the content view.
        ad.createBanner("{\"location\":\"1\",\"width\":600,\"heigh\":90}");
        ad.showBanner(null);
        play(1);
        ad.hideBanner(null);
        ad.IsVideoPrepare(null);
        ad.showRewardVideo(null);
        // Six seconds outlast the 5 s after which BX4399AdSdkTest sees a video finish.
        play(6);
        ad.showInsertionAd(null);
        play(1);
        // Closing the interstitial dialog triggers its close report, which play(1) delivers.
        ShadowDialog.getLatestDialog().dismiss();
        play(1);
        ad.showSplashAd(null);
        // Robolectric only records the started intent, so the splash activity is built from it by
        // hand.
        Intent splash = shadowOf(game).getNextStartedActivity();
        Activity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // Four seconds pass the 3 s after which the splash test sees the splash finish.
        play(4);
        System.out.println("splash " + SplashActivity.SPLASH_POS_ID + " finished: " + splashActivity.isFinishing());

        // Exit comes back through a posted quit callback, so play(1) runs before the finishing
        // state is printed.
        channel.sdkExit(null);
        play(1);
        System.out.println("game finished: " + game.isFinishing());
    }
}
