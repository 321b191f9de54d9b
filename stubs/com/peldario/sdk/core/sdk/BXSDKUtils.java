// Stand-in for the BX SDK core's bridge to Unity: each message to Unity is written to the log (tag BXUnity) as JSON.
package com.peldario.sdk.core.sdk;

import android.app.Activity;
import android.util.Log;

import com.peldario.sdk.core.sdk.bean.BXNotifyDataBean;
import com.peldario.sdk.core.tools.GJsonHelper;

import java.util.Map;

public class BXSDKUtils {
    public static final String TAG = "BXUnity";

    public static void notifyUnitySdk(Activity activity, BXNotifyDataBean dataBean) {
        Log.i(TAG, "notifyUnitySdk " + GJsonHelper.toJson(dataBean));
    }

    public static void payNotify(Activity activity, int code, Map<String, String> param) {
        BXNotifyDataBean dataBean = new BXNotifyDataBean();
        dataBean.setType(code);
        dataBean.setParam(param);
        Log.i(TAG, "payNotify " + GJsonHelper.toJson(dataBean));
    }
}
