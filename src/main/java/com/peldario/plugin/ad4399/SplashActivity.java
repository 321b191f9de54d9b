/*
 * Shows a full-screen splash ad. onCreate sets a black full-screen layout, then fetchSplashAd asks
 * AdUnionSplash to load the ad for SPLASH_POS_ID into the content frame. The activity finishes
 * when the ad fails to load or is dismissed.
 */
package com.peldario.plugin.ad4399;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuSplashAdListener;

public class SplashActivity extends Activity {

    /**
     * Static so the launcher can set it before startActivity; this default is used only when it
     * was not set.
     */
    public static String SPLASH_POS_ID = "9888";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout rl = new RelativeLayout(getApplicationContext());
        rl.setBackgroundColor(Color.BLACK);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 全屏显示
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(rl);
        // Runs after setContentView, so the content frame already holds the black layout.
        fetchSplashAd();
    }

    private void fetchSplashAd() {
        AdUnionSplash adUnionSplash = new AdUnionSplash();

        FrameLayout root = getWindow().getDecorView().findViewById(android.R.id.content);
        // 请求并显示开机屏。
        adUnionSplash.loadSplashAd(this,root, SPLASH_POS_ID, onSplashListener);
    }
    private OnAuSplashAdListener onSplashListener = new OnAuSplashAdListener(){

        @Override
        public void onSplashLoadFailed(String s) {
            // Finishing returns to the activity that launched the splash; exposure and clicks need
            // no action.
            finish();
        }

        @Override
        public void onSplashExposure() {
        }

        @Override
        public void onSplashClicked() {
        }

        @Override
        public void onSplashDismissed() {
            finish();
        }

    };
}
