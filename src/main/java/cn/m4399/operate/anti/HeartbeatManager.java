/*
 * Sends online heartbeats for a user to a server, checks the signature of each response and turns
 * it into a HeartbeatResult. Based on the result, it asks the HeartbeatHandler to show notices,
 * force the user offline, require an exit or resume. Control runs from start, restart or
 * startForCurrentUser into sendHeartbeat, then through the signature check into parseResponse.
 * parseResponse calls the caller's callback, then onHeartbeatResult, then scheduleRetry; signature
 * failures go through onSignFailure into the same retry path. The session token, lastUid, the
 * server-given interval, the retry count and a deferred notice held until onStopped all persist
 * between calls.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;
import android.text.TextUtils;

import cn.m4399.operate.AntiConfig;
import cn.m4399.operate.DeferredNotice;
import cn.m4399.operate.HashUtils;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.Result;
import cn.m4399.operate.ResultListener;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.UserModel;
import cn.m4399.operate.account.AccountFallback;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.network.HttpRequest;
import cn.m4399.operate.support.network.RawResponse;

import java.util.Map;

import org.json.JSONObject;

public class HeartbeatManager {
    private static final String HEARTBEAT_URL = "https://apps.4399.com/online/heartbeat";

    /**
     * Set when a notice needing user action is shown; while true, a deferred notice waits in
     * pendingNotice, and only onStopped or reset clears it.
     */
    boolean hasAction;
    /**
     * Mirrors the retry dialog's visibility through its show and dismiss listeners.
     */
    boolean dialogShowing;
    /**
     * Starts at the configured default, is replaced by any positive interval the server sends, and
     * falls back to the default after a signature failure.
     */
    int interval = sdk().antiConfig().defaultInterval;

    private DeferredNotice pendingNotice;
    /**
     * Counts consecutive failed responses, capped at maxRetryCount; any code from 100 to 203 sets
     * it back to 0.
     */
    private int retryCount;
    /**
     * Empty until a response carries a token; it is cleared on code 402, on reset and when the uid
     * changes, and it is sent only for logged-in requests.
     */
    private String token = "";
    /**
     * -1 means no uid has been recorded yet; getUid then returns "-1", so counts are stored under
     * that key.
     */
    private long lastUid = -1;
    /**
     * Makes the code 202 handling run at most once until reset.
     */
    private boolean tipShown;
    private ConfirmDialog confirmDialog;
    private final HeartbeatHandler handler;
    /**
     * The activity, user, loggedIn flag and callback are captured on every send so that the retry
     * dialog can resend with the same arguments.
     */
    private Activity activity;
    private UserModel user;
    private boolean loggedIn;
    private ResultListener<HeartbeatResult> callback;

    HeartbeatManager(HeartbeatHandler handler) {
        this.handler = handler;
    }

    /**
     * 上报本地累计的时长
     */
    private void reportDuration(int duration) {
        // Needs user to have been set by an earlier sendHeartbeat. The callback zeroes the stored
        // count whatever the result is, and calls no listener.
        OperateCenterConfig config = OperateCenter.getInstance().getConfig();
        if (config == null) {
            return;
        }
        HttpRequest.create().url(HEARTBEAT_URL).
                param("token", token).
                param("gid", config.getGameKey()).
                param("uid", user.uid).
                param("duration", duration + "").
                param("version", "2").
                param("sdk_version", SdkContext.sdkVersion()).
                param("ptid", "2").
                param("access_token", user.accessToken).
                send(HeartbeatResult.class, new ResultListener<HeartbeatResult>() {
                    @Override
                    public void onResult(Result<HeartbeatResult> result) {
                        // 清零本地累计时长
                        AntiPrefs.putCount(getUid(), 0);
                    }
                });
    }

    /**
     * 一次心跳请求
     */
    private void sendHeartbeat(final Activity activity, final UserModel user, final boolean loggedIn, final boolean force, ResultListener<HeartbeatResult> callback) {
        // Without a config the request is skipped and the callback is never called.
        OperateCenterConfig config = OperateCenter.getInstance().getConfig();
        if (config == null) {
            return;
        }
        this.activity = activity;
        this.user = user;
        this.loggedIn = loggedIn;
        this.callback = callback;

        // The duration comes from the handler, not from the stored count; the token is sent only
        // for a logged-in user.
        HttpRequest.create().url(HEARTBEAT_URL).
                param("token", loggedIn ? token : "").
                param("gid", config.getGameKey()).
                param("uid", user.uid).
                param("duration", handler.duration() + "").
                param("version", "2").
                param("sdk_version", SdkContext.sdkVersion()).
                param("ptid", "2").
                param("rich_text_tip", "1").
                param("access_token", user.accessToken).
                sendRaw(new ResultListener<RawResponse>() {
                    @Override
                    public void onResult(Result<RawResponse> result) {
                        RawResponse response = result.data();
                        // A missing response body is treated like a signature failure, so it goes
                        // through the retry path.
                        if (response == null) {
                            onSignFailure(force);
                            return;
                        }
                        JSONObject json = response.json();
                        String serverSign = json.optString("sign");

                        if (TextUtils.isEmpty(serverSign)) {
                            // 服务端未下发签名时，仅在要求校验签名时视为失败
                            if (!sdk().antiConfig().signRequired) {
                                parseResponse(result.success(), json, force);
                            } else {
                                onSignFailure(force);
                            }
                        } else {
                            // The local hash covers the JSON text without its sign field, followed
                            // by signKey. The result must equal the server's sign string exactly,
                            // so the key order produced by toString matters.
                            json.remove("sign");
                            String localSign = HashUtils.hash(json.toString() + sdk().antiConfig().
                                    signKey);
                            // 校验通过才处理，不通过视为失败
                            if (serverSign.equals(localSign)) {
                                parseResponse(result.success(), json, force);
                            } else {
                                onSignFailure(force);
                            }
                        }
                    }
                });
    }

    private void handleResponseData(HeartbeatResult result) {
        // True when any of the four notices that are shown right away is present.
        final boolean exclusive = result.notice != null ||
                result.limitNotice != null ||
                result.tipNotice != null ||
                result.durationNotice != null;
        // 有待恢复的通知且 token 为空时，只分发优先级最高的一个通知
        if (exclusive && result.deferredNotice != null && token.isEmpty()) {
            // In this branch only the first present notice is shown, in the order notice, limit,
            // tip, duration, and the deferred notice waits for onStopped. For example, with
            // limitNotice and durationNotice both set, only the limit notice is shown, hasAction
            // becomes true and the heartbeat finishes.
            pendingNotice = result.deferredNotice;
            if (result.notice != null) {
                hasAction = true;
                handler.showNotice(activity, result.notice, result.extras);
            } else if (result.limitNotice != null) {
                hasAction = true;
                handler.showLimitNotice(activity, result.limitNotice, result.extras);
            } else if (result.tipNotice != null) {
                hasAction = true;
                handler.showTipNotice(activity, result.tipNotice, result.extras);
            } else {
                // A duration notice does not set hasAction.
                handler.showDurationNotice(activity, result.durationNotice, result.extras);
            }
            // 时长通知未分发时结束本次心跳
            if (result.notice != null || result.limitNotice != null || result.tipNotice != null) {
                finishHeartbeat();
            }
            return;
        }

        // Outside that branch, every present notice is shown in turn.
        if (result.notice != null) {
            hasAction = true;
            handler.showNotice(activity, result.notice, result.extras);
        }

        if (result.limitNotice != null) {
            hasAction = true;
            handler.showLimitNotice(activity, result.limitNotice, result.extras);
        }

        if (result.tipNotice != null) {
            hasAction = true;
            handler.showTipNotice(activity, result.tipNotice, result.extras);
        }

        // The heartbeat finishes here only when no duration notice came.
        if (result.durationNotice != null) {
            handler.showDurationNotice(activity, result.durationNotice, result.extras);
        } else {
            finishHeartbeat();
        }

        // hasAction may still be true from an earlier response that onStopped has not yet cleared,
        // and that also defers the new notice.
        if (hasAction) {
            // 先缓存，待已分发的通知处理完后再分发
            pendingNotice = result.deferredNotice;
        } else {
            // With nothing waiting for the user, the deferred notice is shown at once and the
            // handler resumes.
            if (result.deferredNotice != null) {
                handler.showDeferredNotice(activity, result.deferredNotice, result.extras);
            }
            handler.resume();
        }
    }

    /**
     * 处理心跳结果
     */
    private void onHeartbeatResult(Result<HeartbeatResult> result) {
        HeartbeatResult data = result.data();

        // When the current token is still empty and a positive count is stored, that count is
        // reported before the new token is saved.
        if (data != null && !TextUtils.isEmpty(data.token)) {
            // token 为空时先上报本地累计时长
            int count = AntiPrefs.getCount(getUid());
            if (TextUtils.isEmpty(token) && count > 0) {
                reportDuration(count);
            }
            token = data.token;
        }

        // Only a positive interval that differs from the current one replaces it; 0 or a missing
        // value keeps the current interval.
        if (data != null && data.interval > 0 && data.interval != interval) {
            // 动态更新轮询间隔
            Logger.debug("interval update =%s", interval);
            interval = data.interval;
        }

        switch (result.code()) {
            // Code 100 forces the user offline but still resumes the handler and finishes the
            // heartbeat.
            case 100:
                handler.onForcedOffline();
                handler.resume();
                finishHeartbeat();
                break;

            case 200:
                handler.resume();
                finishHeartbeat();
                break;

            case 201:
                // A 201 without data behaves like 200.
                if (data == null) {
                    handler.resume();
                    finishHeartbeat();
                    return;
                }

                handleResponseData(data);
                break;

            case 202:
                if (data == null) {
                    handler.resume();
                    finishHeartbeat();
                    break;
                }

                // A forced notice takes priority: the user goes offline, the notice is shown and
                // nothing else in the response is handled.
                if (data.notice != null && data.notice.forced) {
                    handler.onForcedOffline();
                    handler.showNotice(activity, data.notice, data.extras);
                    hasAction = true;
                    finishHeartbeat();
                    break;
                }

                // 只处理一次
                if (!tipShown) {
                    // Once tipShown is set, a later 202 neither resumes nor finishes the
                    // heartbeat. The popup, when present, is shown before the other notices.
                    if (data.popupNotice != null && data.popup != null) {
                        handler.showPopupNotice(activity, data.popupNotice, data.extras,
                                data.popup, data.popupData);
                    }

                    handleResponseData(data);

                    tipShown = true;
                }
                break;

            case 203:
                // Unlike 201 and 202, a 203 without data finishes the heartbeat without resuming
                // the handler.
                if (data == null) {
                    finishHeartbeat();
                    return;
                }

                // The notices are dispatched before the handler is told that an exit is required.
                handleResponseData(data);

                handler.onExitRequired();
                break;

            case 402:
                // Clearing the token means the next token that arrives triggers a report of any
                // stored count.
                token = "";
                break;

            default:
                break;
        }
        // Runs for every code, including unlisted ones and the early break paths, but not for the
        // two early returns.
        AntiPrefs.putCount(getUid(), 0);
    }

    /**
     * 强制或重试次数达到配置的最大值时显示重试确认框
     */
    private void showConfirm(boolean force) {
        // retryCount stops growing at the maximum, so after it is reached every further failure
        // shows the dialog again. With a maximum of 3, failures one and two show nothing, and
        // failures three and four each show it; with a maximum of 0, the first failure shows it.
        if (force || retryCount == sdk().antiConfig().maxRetryCount) {
            // Two or more configured buttons use the first two, one button gives only a positive
            // button, and no array passes null texts and actions. An empty array shows no dialog.
            if (sdk().antiConfig().retryButtons != null) {
                if (sdk().antiConfig().retryButtons.length > 1) {
                    AntiConfig.RetryDialog.Button btn1 = sdk().antiConfig().retryButtons[0];
                    AntiConfig.RetryDialog.Button btn2 = sdk().antiConfig().retryButtons[1];
                    showConfirmDialog(force, btn1 != null ? btn1.text : null, btn2 != null ?
                            btn2.text : null, btn1 != null ? btn1.action : null, btn2 != null ? btn2.action : null);
                } else if (sdk().antiConfig().retryButtons.length > 0) {
                    AntiConfig.RetryDialog.Button btn1 = sdk().antiConfig().retryButtons[0];
                    showConfirmDialog(force, btn1 != null ? btn1.text : null, null,
                            btn1 != null ? btn1.action : null, null);
                }
            } else {
                showConfirmDialog(force, null, null, null, null);
            }
        }
    }

    /**
     * Resets the count on any server code from 100 to 203. Any other code counts as a failure,
     * including 402, the sign-failure code 3 and 0 when the code is absent; a failure may then
     * show the confirm dialog.
     */
    private void scheduleRetry(boolean force, int code) {
        // 关闭已有的重试确认框
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        switch (code) {
            case 100:
            case 200:
            case 201:
            case 202:
            case 203:
                retryCount = 0;
                break;
            default:
                if (retryCount < sdk().antiConfig().maxRetryCount) {
                    retryCount++;
                }
                showConfirm(force);
                break;
        }
    }

    private void handleDialogAction(boolean force, String behavior, DialogInterface dialog) {
        // The behaviour string comes from the configured button action. A retry resends with the
        // stored activity, user, flag and callback and keeps the original force value; unknown
        // strings do nothing.
        switch (behavior) {
            case "retry":
                sendHeartbeat(activity, user, loggedIn, force, callback);
                break;
            case "kill_process":
                // The lifecycle is released and the SDK activity finished before this app's own
                // process is killed.
                sdk().lifecycle().release();
                sdk().activity().finish();
                Process.killProcess(Process.myPid());
                break;
            case "exit_popup":
                dialog.dismiss();
                break;
        }
    }

    /**
     * When the dialog is disabled, AccountFallback.handle runs instead.
     */
    private void showConfirmDialog(final boolean force, String okText, String noText, final String okAction, final String noAction) {
        // 未启用重试确认框
        if (!sdk().antiConfig().retryDialogEnabled) {
            AccountFallback.handle();
            return;
        }

        // Each call replaces confirmDialog; scheduleRetry dismisses the previous one before a new
        // one can be built.
        confirmDialog = new ConfirmDialog(sdk().activity(),
                new AbsDialog.Options().
                        message(sdk().antiConfig().retryMessage).
                        positive(okText,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        handleDialogAction(force, okAction, dialogInterface);
                                    }
                                }).
                        negative(noText,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleDialogAction(force, noAction, dialog);
                                    }
                                }),
                sdk().antiConfig().retryDialogStyle);
        confirmDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialogShowing = false;
                    }
                }
        );
        confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialogShowing = true;
            }
        });
        confirmDialog.show();
    }

    /**
     * 解析心跳响应
     */
    private void parseResponse(boolean success, JSONObject json, boolean force) {
        HeartbeatResult data = new HeartbeatResult();
        // A body without "result" still yields a Result with null data, so the code is handled the
        // same way.
        JSONObject jsonData = json.optJSONObject("result");
        if (jsonData == null) {
            // 无 result 的应答（如错误码）同样回调并按返回码处理
            data = null;
        } else {
            data.parse(jsonData);
        }
        // The message defaults to "success". A missing code reads as 0, which scheduleRetry counts
        // as a failure.
        String message = json.optString("message", "success");
        int resultCode = json.optInt("code");

        // The inner Result carries the code, success flag and message; the outer one adds the
        // parsed data.
        Result<HeartbeatResult> result = new Result<>(new Result<>(resultCode, success, message), data);

        // The caller's callback sees the result before any notice is dispatched or any retry is
        // decided.
        if (callback != null) {
            callback.onResult(result);
        }

        // 内部处理
        onHeartbeatResult(result);
        scheduleRetry(force, resultCode);
    }

    private void finishHeartbeat() {
        handler.onHeartbeatDone();
    }

    private void onSignFailure(boolean force) {
        // Code 3 lies outside 100 to 203, so scheduleRetry counts it as a failure.
        Result<HeartbeatResult> ret = new Result<>(3, false, ResourceUtils.string("m4399_ope_anti_sign_validate_failure"));
        if (callback != null) {
            callback.onResult(ret);
        }
        // 动态间隔时间回退到默认时间
        interval = sdk().antiConfig().defaultInterval;
        scheduleRetry(force, ret.code());
    }

    private SdkContext sdk() {
        // Fetched on every call, so configuration and user changes in SdkContext apply
        // immediately.
        return SdkContext.get();
    }

    // region 对外暴露的方法

    void startForCurrentUser() {
        // Uses the SDK's current activity and user, sends as not logged in (empty token) and
        // passes no callback.
        sendHeartbeat(sdk().activity(),
                sdk().user(),
                false,
                false,
                null);
    }

    void start(final Activity activity, final UserModel user, final boolean loggedIn, final ResultListener<HeartbeatResult> callback) {
        sendHeartbeat(activity,
                user,
                loggedIn,
                false,
                callback);
    }

    void onStopped(Map<String , Object> params) {
        // Releases a deferred notice held while notices awaited the user, passing params as its
        // extras, then resumes the handler.
        hasAction = false;
        if (pendingNotice != null) {
            handler.showDeferredNotice(activity, pendingNotice, params);
        }
        pendingNotice = null;
        handler.resume();
    }

    void restart(final Activity activity, final UserModel user, final boolean loggedIn, final ResultListener<HeartbeatResult> callback) {
        // A forced send shows the confirm dialog on the first failure rather than waiting for
        // maxRetryCount.
        sendHeartbeat(activity,
                user,
                loggedIn,
                true,
                callback);
    }

    void reset() {
        // The retry count, interval and stored session arguments are kept.
        token = "";
        lastUid = -1;
        hasAction = false;
        pendingNotice = null;
        tipShown = false;
    }

    String getUid() {
        return String.valueOf(lastUid);
    }

    /**
     * 当前登录的 uid 和之前的 uid 对比判断是不是切换账号了，更新 lastUid
     */
    boolean checkUidChanged() {
        String currentUid = sdk().user().uid;
        Logger.debug("olduid=%s,newUID=%s", lastUid, currentUid);
        if (TextUtils.isEmpty(currentUid)) {
            // uid 为空时视为未变化
            return false;
        }
        // The uid must be numeric, because Long.parseLong throws NumberFormatException otherwise.
        long newUid = Long.parseLong(currentUid);
        if (lastUid != newUid) {
            lastUid = newUid;
            // Clearing the token makes the new account obtain its own token and report its stored
            // count.
            token = "";
            return true;
        }
        return false;
    }

    // endregion
}
