// Stand-in for the 4399 operate SDK: when the heartbeat can't be checked, the account is signed out.
package cn.m4399.operate.account;

import cn.m4399.operate.OperateCenter;

public class AccountFallback {
    public static void handle() {
        OperateCenter.getInstance().logout();
    }
}
