/*
 * Connects the game's SDK handler to the 4399 operate center. init builds a config from the
 * orientation and GAME_KEY parameters, starts the center and, once init finishes, begins login
 * without waiting for the game to ask. Login, pay and quit requests go to the center's login,
 * recharge and shouldQuitGame calls. Their callbacks send results back to Unity through
 * BXSDKUtils, login as message 1001 and payment through payNotify. A logout, or a login callback
 * that is not official, restarts the app.
 */
package com.peldario.channel.sdk.n4399net;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.peldario.sdk.core.sdk.BXSDKUtils;
import com.peldario.sdk.core.sdk.bean.BXNotifyDataBean;
import com.peldario.sdk.core.sdk.bean.BXSdkPayData;
import com.peldario.sdk.core.sdk.handler.BXSDKHandler;
import com.peldario.sdk.core.tools.BXLogTools;

import java.util.HashMap;
import java.util.Map;

public class BXChannelSdk extends BXSDKHandler {
    // 参数 orientation 的下标对应的屏幕方向取值
    public static final Integer[] ORIENTATION = {0, 1, 6, 7};

    boolean ispayLogin = false;
    boolean iscancelpayLogin = false;

    private OperateCenter mOpeCenter;
    /**
     * Static copy of the handler set in init; the logout and failed-login callbacks reach the
     * activity through it to restart the app.
     */
    private static BXChannelSdk Instance;

    BXSdkPayData myPayData;


    /**
     * Only drops this handler's reference; no teardown call is made on the center itself.
     */
    private void destroySDK() {
        // 应用退出，销毁 SDK
        if (null != mOpeCenter) {
            mOpeCenter = null;
        }
    }

// --------------------------------                   BAXA SDK 核心接口

    @Override
    protected void init() {
        Instance = this;
        BXLogTools.DebugLog("4399net INIT Start");
        initSdk();
        BXLogTools.DebugLog("4399net INIT OK");
    }

    private void initSdk() {
        // 初始化 SDK
        mOpeCenter = OperateCenter.getInstance();
        BXLogTools.DebugLog("4399net mOpeCenter");


        // The orientation parameter must parse as an int from 0 to 3 to index ORIENTATION, so "2"
        // selects 6. A non-number throws NumberFormatException, and any other number throws
        // ArrayIndexOutOfBoundsException.
        int index = Integer.parseInt(getSdkParam("orientation"));
        String GAME_KEY = getSdkParam("GAME_KEY");

        OperateCenterConfig config = new OperateCenterConfig.Builder(activity)
                .setDebugEnabled(false)
                .setOrientation(ORIENTATION[index])
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_FOUR)
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)
                .setSupportExcess(false)
                .setGameKey(GAME_KEY)
                .compatNotch(true)
                .build();

        mOpeCenter.setConfig(config);

        // The listener handles three events: onInitFinished starts login, onUserAccountLogout
        // restarts the app, and an account switch is only logged.
        mOpeCenter.init(activity, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean isOfficial, User user) {
                mOpeCenter.isLogin();
                // Login starts as soon as init finishes; loginSdk ignores its argument, so null is
                // enough.
                loginSdk(null);
            }

            @Override
            public void onUserAccountLogout(boolean isOfficial) {
                // 用户登出后重启应用
                BXLogTools.DebugLog("logout " + isOfficial);
                RestartAPPTool.restartAPP(Instance.activity.getApplication().getApplicationContext(), 100);

            }

            @Override
            public void onSwitchUserAccountFinished(boolean isSwitchAccount, User user) {
                BXLogTools.DebugLog("Switch Account: " + user.toString());
            }
        });

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        destroySDK();
    }


    @Override
    public void loginSdk(String data) {
        BXLogTools.DebugLog("loginSdk 登录 " + mOpeCenter.isLogin());
        // If already logged in, the else branch reports the current account at once; otherwise the
        // center's login flow runs and the result arrives in the callback.
        if (!mOpeCenter.isLogin()) {
            mOpeCenter.login(activity, new OperateCenter.OnLoginFinishedListener() {
                @Override
                public void onLoginFinished(boolean isOfficial, int loginState, User user) {
                    // 用户处理登录结果
                    if (isOfficial) {
                        // Real-name state comes from the callback's user, while uid and nick come
                        // from getCurrentAccount.
                        boolean idChecked = user.isIdCheckedReal();
                        User account = mOpeCenter.getCurrentAccount();
                        int idCardState = user.getIdCardState();

                        // Unless the user is real-name checked and the id-card state is non-zero,
                        // nothing is sent to Unity, so the game gets no 1001 message for this
                        // login; for example, idChecked true with state 0 sends nothing.
                        if (!idChecked || idCardState == 0) {
                            // 未实名或者选择不是实名认证
                        } else {
                            BXLogTools.DebugLog("loginSdk success");
                            // Type 1 with an empty desc marks success; both calls to loginResult
                            // in this file pass type 1.
                            loginResult(1, "", account.getUid(), account.getNick(), idChecked, idCardState);
                        }
                    } else {
                        // 未登录成功
                        BXLogTools.DebugLog("loginSdk fail");
                        // A non-official result restarts the app instead of reporting a failure to
                        // Unity.
                        RestartAPPTool.restartAPP(Instance.activity.getApplication().getApplicationContext(), 100);

                    }
                }
            });

        } else {
            User account = mOpeCenter.getCurrentAccount();
            // On this path the account's real-name fields are passed on unchecked, unlike the
            // callback path.
            loginResult(1, "", account.getUid(), account.getNick(), account.isIdCheckedReal(), account.getIdCardState());
        }

    }


    @Override
    protected boolean paySdk(final BXSdkPayData payData) {
        this.myPayData = payData;

        Map<String, String> custom = payData.getItemData().getCustom();

        // price 以分为单位，换算成元
        int price = Integer.parseInt(custom.get("price"));
        // The cast truncates: price "1999" gives 19.99 and then 19 yuan, and "50" gives 0.
        int yuan = (int) (price * 0.01F);
        String pname = custom.get("pname");
        // The order id leads the extra string, joined to the extra parameter by an underscore;
        // order A1 with extra s1 gives "A1_s1".
        String extra = payData.getOrder() + "_" + getSdkParam("extra");
        BXLogTools.DebugLog("paySdk--- je = " + yuan + "--- productName = " + pname + "--- extra = " + extra);
        mOpeCenter.recharge(activity, yuan, extra, pname, new OperateCenter.OnRechargeFinishedListener() {
            @Override
            public void onRechargeFinished(boolean success, int code, String msg) {
                // 结果通知
                if (success) {
                    BXLogTools.DebugLog("net pay success");
                    // The pay name is this payment's own, even when a later paySdk call has started.
                    payNotify(1, payData.getPayName(), "支付成功");
                } else {
                    BXLogTools.DebugLog("net pay fail, code = " + code + ", msg = " + msg);
                    payNotify(0, payData.getPayName(), msg);
                }
            }
        });

        // Returns true once the request is handed to recharge; the outcome reaches the game only
        // through payNotify in the callback, with code 1 on success or 0 and the center's msg on
        // failure.
        return true;
    }

    /**
     * If the center says not to quit, nothing happens and the activity stays open.
     */
    public void sdkExit(String data) {
        // SDK 退出接口，客户端关闭之前调用
        mOpeCenter.shouldQuitGame(activity, new OperateCenter.OnQuitGameListener() {
            @Override
            public void onQuitGame(boolean shouldQuit) {
                // shouldQuit == true，游戏可以退出
                if (shouldQuit) {
                    destroySDK();
                    activity.finish();
                }
            }
        });
    }

    /**
     * Unity gets id "1001" with the type, and the account's uid, nick and identity state beside "desc".
     */
    private void loginResult(int type, String desc, String uid, String nick, boolean isHasIdCard, int codeType) {
        BXNotifyDataBean dataBean = new BXNotifyDataBean();
        dataBean.setId("1001");
        dataBean.setType(type);

        Map<String, String> param = new HashMap<>();
        param.put("desc", desc);
        param.put("uid", uid);
        param.put("nick", nick);
        param.put("isHasIdCard", String.valueOf(isHasIdCard));
        param.put("codeType", String.valueOf(codeType));

        dataBean.setParam(param);
        BXSDKUtils.notifyUnitySdk(activity, dataBean);
    }

    private class BXUserInfo {
        public String uid;
        public Map<String, String> param;
    }

    private void notifyUnitySdk(String id, int type) {

        BXNotifyDataBean dataBean = new BXNotifyDataBean();
        dataBean.setId(id);
        dataBean.setType(type);
        BXSDKUtils.notifyUnitySdk(activity, dataBean);
    }

    /**
     * Passes the result code and a map holding desc and payName to BXSDKUtils.payNotify.
     */
    private void payNotify(int code, String payName, String desc) {
        Map<String, String> payParam = new HashMap<>();
        payParam.put("desc", desc);
        payParam.put("payName", payName);
        BXSDKUtils.payNotify(activity, code, payParam);
    }
}
