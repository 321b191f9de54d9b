/*
 * Checks the channel plug-in against OperateCenter. Start configures and initializes OperateCenter
 * and signs the player in. Each outcome reaches Unity as a JSON message under tag BXUnity or ends
 * in a restart. Every test starts through startChannel and moves the clock with play so posted
 * callbacks run.
 */
package com.peldario.channel.sdk.n4399net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.peldario.HostTestBase;

import org.junit.Test;

import java.util.Arrays;

public class BXChannelSdkTest extends HostTestBase {
    private static final User VERIFIED = new User("10001", "player", true, 1);
    /**
     * Compared as a whole string, so key order and spacing must match exactly.
     */
    private static final String LOGGED_IN = "notifyUnitySdk {\"id\":\"1001\",\"type\":1,"
            + "\"param\":{\"nick\":\"player\",\"isHasIdCard\":\"true\",\"uid\":\"10001\",\"codeType\":\"1\",\"desc\":\"\"}}";

    @Test
    public void initConfiguresTheSdkAndLoginReportsTheVerifiedAccount() {
        BXChannelSdk channel = startChannel("2", VERIFIED);
        // Orientation "2" reaches the config as 6; index 0 is the line OperateCenter.init logs.
        assertEquals("init orientation=6 gameKey=K", log("OperateCenter").get(0));
        assertEquals(Arrays.asList(LOGGED_IN), log("BXUnity"));

        // Already signed in: reported at once.
        channel.loginSdk(null);
        // No play here, so the second report comes straight from loginSdk.
        assertEquals(Arrays.asList(LOGGED_IN, LOGGED_IN), log("BXUnity"));
    }

    @Test
    public void unverifiedAccountGivesUnityNothing() {
        // Differs from VERIFIED only in the last constructor argument, 0: signed in, yet Unity
        // gets no message.
        startChannel("0", new User("10001", "player", true, 0));
        assertTrue(OperateCenter.getInstance().isLogin());
        assertEquals(0, log("BXUnity").size());
    }

    @Test
    public void failedLoginRestartsTheApp() throws Exception {
        registerLauncher();
        // With no account set, login answers failure.
        startChannel("0", null);
        assertRestarted();
    }

    @Test
    public void nonNumericOrientationThrowsBeforeTheSdkIsConfigured() {
        // Cleared first, so a null config afterward shows that start threw before building one.
        OperateCenter.getInstance().setConfig(null);
        try {
            // The expected NumberFormatException leaves startChannel before setAccount.
            startChannel("landscape", VERIFIED);
            fail();
        } catch (NumberFormatException expected) {
            assertNull(OperateCenter.getInstance().getConfig());
        }
    }

    @Test
    public void payAsksForWholeYuanAndReportsTheAnswer() {
        BXChannelSdk channel = startChannel("0", VERIFIED);
        String pay = "{\"order\":\"A1\",\"payName\":\"gems\",\"itemData\":{\"custom\":{\"price\":\"650\",\"pname\":\"60 gems\"}}}";
        channel.pay(pay);
        play(0);
        // Price 650 is asked as amount 6; extra is order A1 and the extra param x joined by an
        // underscore.
        assertTrue(log("OperateCenter").contains("recharge amount=6 extra=A1_x productName=60 gems"));
        assertEquals("payNotify {\"type\":0,\"param\":{\"payName\":\"gems\",\"desc\":\"unpaid: the stand-in takes no payment\"}}",
                log("BXUnity").get(1));

        // answerPaid sets state on the single shared OperateCenter, so it is switched off again
        // once play(0) has delivered the paid answer.
        OperateCenter.getInstance().answerPaid(true);
        channel.pay(pay);
        play(0);
        OperateCenter.getInstance().answerPaid(false);
        // A paid answer reaches Unity with type 1 and the plug-in's own success text, not the
        // recharge message.
        assertEquals("payNotify {\"type\":1,\"param\":{\"payName\":\"gems\",\"desc\":\"支付成功\"}}", log("BXUnity").get(2));
    }

    @Test
    public void exitFinishesTheActivity() {
        BXChannelSdk channel = startChannel("0", VERIFIED);
        channel.sdkExit(null);
        // shouldQuitGame answers through a posted callback, so finishing waits for play(0).
        play(0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void switchIsLoggedAndSignOutRestartsTheApp() throws Exception {
        registerLauncher();
        startChannel("0", VERIFIED);
        // Signed in, so this posts a switch; play(0) runs it, and the plug-in logs it under BXSDK.
        OperateCenter.getInstance().setAccount(new User("20002", "other", true, 1));
        play(0);
        assertTrue(log("BXSDK").contains("Switch Account: User{uid=20002, nick=other}"));

        // logout posts onUserAccountLogout, and the restart follows once play(0) runs it.
        OperateCenter.getInstance().logout();
        play(0);
        assertRestarted();
    }
}
