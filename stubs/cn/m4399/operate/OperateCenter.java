// Stand-in for the 4399 operate SDK (sign-in, billing, anti-addiction host). There is no account server: login signs
// in the account that a caller set with setAccount, and recharge answers unpaid unless a test's own call says paid.
package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import cn.m4399.operate.anti.AntiModule;

public class OperateCenter {
    private static final String TAG = "OperateCenter";
    private static final OperateCenter INSTANCE = new OperateCenter();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OperateCenterConfig config;
    private OnInitGloabListener initListener;
    private User account;
    private User current;
    private boolean paid;

    public static OperateCenter getInstance() {
        return INSTANCE;
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public OperateCenterConfig getConfig() {
        return config;
    }

    public void init(Activity activity, OnInitGloabListener listener) {
        Log.i(TAG, "init " + config);
        ContextHolder.context = activity.getApplicationContext();
        SdkContext.get().activity = activity;
        initListener = listener;
        // A new session: nobody is signed in yet.
        current = null;
        main.post(() -> listener.onInitFinished(true, current));
    }

    public boolean isLogin() {
        return current != null;
    }

    public User getCurrentAccount() {
        return current;
    }

    /** The account that the player signs in with; set while one is signed in, it switches to it. */
    public void setAccount(User account) {
        this.account = account;
        if (current != null && account != null) {
            main.post(() -> {
                signIn(account);
                initListener.onSwitchUserAccountFinished(true, account);
            });
        }
    }

    /** Only a test's own call makes recharge answer paid. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        main.post(() -> {
            if (account == null) {
                listener.onLoginFinished(false, 0, null);
                return;
            }
            signIn(account);
            listener.onLoginFinished(true, 1, account);
        });
    }

    private void signIn(User user) {
        current = user;
        SdkContext sdk = SdkContext.get();
        if (sdk.anti != null) {
            sdk.anti.release();
        }
        sdk.user = new UserModel(user.getUid(), HashUtils.hash(user.getUid() + SystemClock.elapsedRealtime()));
        sdk.anti = new AntiModule();
        sdk.anti.start();
    }

    /** Signs the current account out. */
    public void logout() {
        current = null;
        SdkContext.get().anti.release();
        main.post(() -> initListener.onUserAccountLogout(true));
    }

    public void recharge(Activity activity, int amount, String extra, String productName,
                         OnRechargeFinishedListener listener) {
        Log.i(TAG, "recharge amount=" + amount + " extra=" + extra + " productName=" + productName);
        main.post(() -> {
            if (paid) {
                listener.onRechargeFinished(true, 0, "paid");
            } else {
                listener.onRechargeFinished(false, 1, "unpaid: the stand-in takes no payment");
            }
        });
    }

    public void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
        main.post(() -> listener.onQuitGame(true));
    }

    public interface OnInitGloabListener {
        void onInitFinished(boolean isOfficial, User user);

        void onUserAccountLogout(boolean isOfficial);

        void onSwitchUserAccountFinished(boolean isSwitchAccount, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean isOfficial, int loginState, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int code, String msg);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }
}
