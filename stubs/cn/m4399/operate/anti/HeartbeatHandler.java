// Stand-in for the 4399 operate SDK: what HeartbeatManager asks of its host.
package cn.m4399.operate.anti;

import android.app.Activity;

import cn.m4399.operate.DeferredNotice;
import cn.m4399.operate.HeartbeatResult.Notice;

import org.json.JSONObject;

import java.util.Map;

interface HeartbeatHandler {
    int duration();

    void resume();

    void onHeartbeatDone();

    void onForcedOffline();

    void onExitRequired();

    void showNotice(Activity activity, Notice notice, Map<String, Object> extras);

    void showLimitNotice(Activity activity, Notice notice, Map<String, Object> extras);

    void showTipNotice(Activity activity, Notice notice, Map<String, Object> extras);

    void showDurationNotice(Activity activity, Notice notice, Map<String, Object> extras);

    void showDeferredNotice(Activity activity, DeferredNotice notice, Map<String, Object> extras);

    void showPopupNotice(Activity activity, Notice notice, Map<String, Object> extras, String popup,
                         JSONObject popupData);
}
