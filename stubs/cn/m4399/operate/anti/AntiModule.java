// Stand-in for the 4399 operate SDK's anti-addiction host: it runs HeartbeatManager for the signed-in account, sends
// the next heartbeat `interval` seconds after each resume, and shows each notice in a plain dialog.
package cn.m4399.operate.anti;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.m4399.operate.DeferredNotice;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.HeartbeatResult.Notice;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Result;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.account.AccountFallback;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

import org.json.JSONObject;

import java.util.Map;

public class AntiModule implements HeartbeatHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HeartbeatManager manager = new HeartbeatManager(this);
    private final Runnable next = () -> {
        // While the retry dialog shows, its buttons decide; the beat waits.
        if (manager.dialogShowing) {
            resume();
        } else {
            send(true);
        }
    };
    private long lastBeat = SystemClock.elapsedRealtime();
    private int lastDuration;
    private boolean released;

    /** Runs when an account signs in. */
    public void start() {
        manager.checkUidChanged();
        send(false);
    }

    /** Stops the heartbeat. */
    public void release() {
        released = true;
        main.removeCallbacks(next);
        manager.reset();
    }

    private void send(boolean loggedIn) {
        SdkContext sdk = SdkContext.get();
        manager.start(sdk.activity(), sdk.user(), loggedIn, this::onResult);
    }

    private void onResult(Result<HeartbeatResult> result) {
        Logger.debug("heartbeat %s", result);
        // A heartbeat that failed, or whose token was dropped, is sent again once the manager has handled it; a failed
        // one's duration is kept for the next token.
        if (!result.success()) {
            AntiPrefs.addCount(manager.getUid(), lastDuration);
        }
        if (!result.success() || result.code() == 402) {
            main.post(this::resume);
        }
    }

    @Override
    public int duration() {
        long now = SystemClock.elapsedRealtime();
        lastDuration = (int) ((now - lastBeat) / 1000);
        lastBeat = now;
        return lastDuration;
    }

    @Override
    public void resume() {
        main.removeCallbacks(next);
        if (!released) {
            main.postDelayed(next, manager.interval * 1000L);
        }
    }

    @Override
    public void onHeartbeatDone() {
        Logger.debug("heartbeat done, interval %s", manager.interval);
    }

    @Override
    public void onForcedOffline() {
        AntiPrefs.clear();
        AccountFallback.handle();
    }

    @Override
    public void onExitRequired() {
        SdkContext.get().activity().finish();
    }

    @Override
    public void showNotice(Activity activity, Notice notice, Map<String, Object> extras) {
        show(activity, notice, extras);
    }

    @Override
    public void showLimitNotice(Activity activity, Notice notice, Map<String, Object> extras) {
        show(activity, notice, extras);
    }

    @Override
    public void showTipNotice(Activity activity, Notice notice, Map<String, Object> extras) {
        show(activity, notice, extras);
    }

    @Override
    public void showDurationNotice(Activity activity, Notice notice, Map<String, Object> extras) {
        show(activity, notice, extras);
    }

    @Override
    public void showDeferredNotice(Activity activity, DeferredNotice notice, Map<String, Object> extras) {
        show(activity, notice, extras);
    }

    @Override
    public void showPopupNotice(Activity activity, Notice notice, Map<String, Object> extras, String popup,
                                JSONObject popupData) {
        show(activity, notice, extras);
    }

    private void show(Activity activity, Notice notice, final Map<String, Object> extras) {
        ConfirmDialog dialog = new ConfirmDialog(activity, new AbsDialog.Options().message(notice.text)
                .positive("确定", null), 0);
        dialog.setOnDismissListener(d -> manager.onStopped(extras));
        dialog.show();
    }
}
