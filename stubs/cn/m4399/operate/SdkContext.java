// Stand-in for the 4399 operate SDK's context: the game's activity, the signed-in account and the anti-addiction module.
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.anti.AntiModule;

public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    private final AntiConfig antiConfig = new AntiConfig();
    Activity activity;
    UserModel user;
    AntiModule anti;

    public static SdkContext get() {
        return INSTANCE;
    }

    public static String sdkVersion() {
        return "2.0.0-standin";
    }

    public AntiConfig antiConfig() {
        return antiConfig;
    }

    public Activity activity() {
        return activity;
    }

    public UserModel user() {
        return user;
    }

    public AntiModule lifecycle() {
        return anti;
    }
}
