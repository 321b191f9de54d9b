/*
 * Checks the ad plug-in by what the game shows and what Unity is sent. The banner appears as a
 * child of the content view, the reward video and interstitial as dialogs, and the splash as its
 * own activity. start passes the four placement ids with the appId; an empty appId makes init
 * fail. unity builds each expected message, so every check compares one whole string by id and
 * type.
 */
package com.peldario.plugin.ad4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldario.HostTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BX4399AdSdkTest extends HostTestBase {
    private BX4399AdSdk start(String appId) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("BANNER_POS_ID", "banner");
        params.put("VIDEO_POS_ID", "video");
        params.put("INTERSTITIAL_POS_ID", "interstitial");
        params.put("SPLASH_POS_ID", "splash");
        BX4399AdSdk ad = new BX4399AdSdk();
        ad.start(game, params);
        // Lets anything that start posted run before the test's first call.
        play(0);
        return ad;
    }

    private ViewGroup content() {
        // The banner is added here, so child 0 is the banner, and an empty content view means none
        // is shown.
        return game.findViewById(android.R.id.content);
    }

    private String lastUnity() {
        List<String> messages = log("BXUnity");
        return messages.get(messages.size() - 1);
    }

    private static String unity(String id, int type) {
        // Every ad message carries handlerName bx4399Ad; only id and type differ.
        return "notifyUnitySdk {\"id\":\"" + id + "\",\"type\":" + type + ",\"param\":{\"handlerName\":\"bx4399Ad\"}}";
    }

    @Test
    public void initInstallsMultiDexAndTheBannerShowsAtTheKeptPosition() {
        BX4399AdSdk ad = start("app");
        // Start also installs MultiDex, seen by its log line.
        assertTrue(log("MultiDex").contains("install done"));

        ad.createBanner("{\"location\":\"1\",\"width\":600,\"heigh\":90}");
        ad.showBanner(null);
        play(0);
        // The shown banner becomes child 0 of the content view.
        View banner = content().getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // A later createBanner moves the banner already placed without another showBanner;
        // location "2" gives the bottom.
        ad.createBanner("{\"location\":\"2\"}");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        ad.hideBanner(null);
        // hideBanner leaves the view in place and only sets it GONE.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void closedBannerIsForgottenUntilTheNextLoad() {
        BX4399AdSdk ad = start("app");
        // Shown without any createBanner, the banner still appears.
        ad.showBanner(null);
        play(0);
        ViewGroup banner = (ViewGroup) content().getChildAt(0);
        // Child 1 is the close control, and clicking it takes the banner out of the content view.
        banner.getChildAt(1).performClick();
        assertNull(banner.getParent());

        // With the banner forgotten, hideBanner and createBanner no longer reach it, so it stays
        // VISIBLE.
        ad.hideBanner(null);
        ad.createBanner("{\"location\":\"1\"}");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // showBanner loads a new banner, placed at the top that the last createBanner kept.
        ad.showBanner(null);
        play(0);
        assertEquals(Gravity.TOP | Gravity.CENTER,
                ((FrameLayout.LayoutParams) content().getChildAt(0).getLayoutParams()).gravity);
    }

    @Test
    public void rewardVideoReportsFinishedAndClosedAndLoadsTheNext() {
        BX4399AdSdk ad = start("app");
        // Right after start a video is ready: id 23002 with type 1.
        ad.IsVideoPrepare(null);
        assertEquals(unity("23002", 1), lastUnity());

        // After 5 s, showVideoAd reports 23001 with type 1, and the next video is ready again.
        ad.showVideoAd(null);
        play(5);
        assertEquals(unity("23001", 1), lastUnity());
        ad.IsVideoPrepare(null);
        assertEquals(unity("23002", 1), lastUnity());

        // While the reward video dialog is up, IsVideoPrepare gives type 0; cancelling it reports
        // 23001 with type 0, and a new video becomes ready.
        ad.showRewardVideo(null);
        ad.IsVideoPrepare(null);
        assertEquals(unity("23002", 0), lastUnity());
        ShadowDialog.getLatestDialog().cancel();
        play(0);
        assertEquals(unity("23001", 0), lastUnity());
        ad.IsVideoPrepare(null);
        assertEquals(unity("23002", 1), lastUnity());
    }

    @Test
    public void closedInterstitialReports23003() {
        BX4399AdSdk ad = start("app");
        ad.showInsertionAd(null);
        // The interstitial shows as the latest dialog.
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        // Dismissing it posts the report, which play(0) delivers.
        interstitial.dismiss();
        play(0);
        assertEquals(unity("23003", 1), lastUnity());
    }

    @Test
    public void splashShowsAndFinishesWhenDismissedOrFailed() {
        BX4399AdSdk ad = start("app");
        ad.showSplashAd(null);
        // The splash runs as SplashActivity started from the game; Robolectric only records the
        // intent, so the activity is built from it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // The placement id is held in a static field of SplashActivity, taken from SPLASH_POS_ID
        // of the start params.
        assertEquals("splash", SplashActivity.SPLASH_POS_ID);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        play(0);
        // Once shown, the splash content view holds two children, and the activity stays until 3 s
        // have passed.
        assertEquals(2, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        assertFalse(splash.isFinishing());
        play(3);
        assertTrue(splash.isFinishing());

        // An empty placement id makes the splash fail, and the failed splash finishes at once,
        // even when built without the intent.
        SplashActivity.SPLASH_POS_ID = "";
        Activity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        play(0);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void failedInitLeavesTheShowCallsDoingNothing() {
        // Empty appId: init fails and is logged under BXSDK.
        BX4399AdSdk ad = start("");
        assertTrue(log("BXSDK").contains("Init Failed"));
        ad.showBanner(null);
        ad.showRewardVideo(null);
        ad.showInsertionAd(null);
        // After the show calls, no banner view and no dialog appear.
        play(0);
        assertEquals(0, content().getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
