// Stand-in for the BX SDK core (the host that loads the plug-ins and bridges to Unity): a plug-in's base.
package com.peldario.sdk.core.sdk.handler;

import android.app.Activity;
import android.content.Context;

import com.peldario.sdk.core.sdk.bean.BXSdkPayData;
import com.peldario.sdk.core.tools.GJsonHelper;

import java.util.Map;

public class BXSDKHandler {
    public Activity activity;
    private Map<String, String> sdkParams;

    /** The host hands over the activity and the plug-in's params, then starts the plug-in. */
    public void start(Activity activity, Map<String, String> sdkParams) {
        this.activity = activity;
        this.sdkParams = sdkParams;
        attachBaseContext(activity.getBaseContext());
        init();
    }

    public String getSdkParam(String key) {
        return sdkParams.get(key);
    }

    /** Unity's pay call: the pay data as JSON. */
    public void pay(String json) {
        paySdk(GJsonHelper.parserJsonToArrayBean(json, BXSdkPayData.class));
    }

    public void attachBaseContext(Context base) {
    }

    protected void init() {
    }

    protected boolean paySdk(BXSdkPayData payData) {
        return false;
    }

    public void loginSdk(String data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
