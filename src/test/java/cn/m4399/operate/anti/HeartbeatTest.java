/*
 * Drives the anti-addiction heartbeat through the channel sign-in and checks what it sends and how
 * it reacts. Each test queues heartbeat answers with HttpRequest.queueAnswer and moves the main
 * looper's clock with play so that beats fire. It then reads the sent requests back from the
 * OperateCenter log. Answers built by answer pass the sign check, while WRONG_SIGN and the bare
 * text queued in the interval test fail it. Beats come every 60 s, the AntiConfig default, unless
 * an answer sets another interval.
 */
package cn.m4399.operate.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import cn.m4399.operate.AntiConfig;
import cn.m4399.operate.HashUtils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.User;
import cn.m4399.operate.support.network.HttpRequest;

import com.peldario.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class HeartbeatTest extends HostTestBase {
    /**
     * Uid 10001 appears in every expected request and is the key of the AntiPrefs count.
     */
    private static final User PLAYER = new User("10001", "player", true, 1);
    /**
     * Its sign "0" is not the 32-digit hex that HashUtils.hash gives, so the tests expect the
     * check to fail on it.
     */
    private static final String WRONG_SIGN = "{\"code\":200,\"result\":{},\"sign\":\"0\"}";

    /**
     * The hash argument is evaluated before put runs, so it covers the body without its sign: the
     * JSON text followed by signKey. Tests queue one answer per expected beat, in order.
     */
    private static void answer(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        HttpRequest.queueAnswer(json.put("sign", HashUtils.hash(json + SdkContext.get().antiConfig().signKey)).toString());
    }

    private static List<String> requests() {
        List<String> requests = new ArrayList<>();
        // Keeps only sent heartbeat requests, in log order, so index n is the n-th beat counting
        // from 0 at sign-in.
        for (String message : log("OperateCenter")) {
            if (message.startsWith("request ")) {
                requests.add(message);
            }
        }
        return requests;
    }

    private static String last(List<String> messages) {
        // Throws IndexOutOfBoundsException on an empty list, so call it only after something was
        // logged.
        return messages.get(messages.size() - 1);
    }

    private static String shownMessage() {
        // getLatestAlertDialog gives null when no dialog was shown yet, and this line then fails,
        // so call it only where a dialog is expected.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void signInStartsTheHeartbeatAndTheIssuedTokenGoesWithTheNext() {
        // Sign-in sends beat 0 at once, with no token yet and duration 0.
        startChannel("0", PLAYER);
        assertTrue(requests().get(0).contains("{token=, gid=K, uid=10001, duration=0,"));
        play(60);
        // Beat 1 at 60 s carries the 32-hex-digit token issued by the first answer and counts the
        // 60 s played.
        assertTrue(requests().get(1).matches(".*\\{token=[0-9a-f]{32}, gid=K, uid=10001, duration=60,.*"));

        // A switch while signed in is posted; play(0) runs it, and the new account starts over
        // with an empty token and duration 0.
        OperateCenter.getInstance().setAccount(new User("20002", "other", true, 1));
        play(0);
        assertTrue(last(requests()).contains("{token=, gid=K, uid=20002, duration=0,"));
    }

    @Test
    public void noticesShowAndTheDeferredOneFollowsOnceTheyClose() throws Exception {
        startChannel("0", PLAYER);
        // Queued after sign-in, this answer serves the 60 s beat, not beat 0.
        answer("{\"code\":201,\"result\":{\"notice\":{\"text\":\"N\"},\"deferredNotice\":{\"text\":\"D\"}}}");
        play(60);
        assertEquals("N", shownMessage());
        // The deferred notice waits for N to close; play(0) runs what the dismissal posts.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        play(0);
        assertEquals("D", shownMessage());
    }

    @Test
    public void withoutATokenOnlyTheFirstNoticeShowsAndTheBeatFinishes() throws Exception {
        // Queued before startChannel, this answers beat 0, which carries no token; N shows, but T
        // and D do not show at once.
        answer("{\"code\":201,\"result\":{\"notice\":{\"text\":\"N\"},\"durationNotice\":{\"text\":\"T\"},\"deferredNotice\":{\"text\":\"D\"}}}");
        startChannel("0", PLAYER);
        assertEquals("N", shownMessage());
        // The answer sets no interval, so HeartbeatResult.interval parses to 0; the logged 60
        // equals AntiConfig.defaultInterval.
        assertTrue(log("OperateCenter").contains("heartbeat done, interval 60"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        play(0);
        assertEquals("D", shownMessage());
    }

    @Test
    public void forcedNoticeSignsOut() throws Exception {
        // Lets the restart resolve the launch intent that assertRestarted checks.
        registerLauncher();
        startChannel("0", PLAYER);
        answer("{\"code\":202,\"result\":{\"notice\":{\"text\":\"F\",\"forced\":true}}}");
        play(60);
        assertEquals("F", shownMessage());
        assertFalse(OperateCenter.getInstance().isLogin());
        assertRestarted();
    }

    @Test
    public void exitRequiredFinishesTheGame() throws Exception {
        startChannel("0", PLAYER);
        answer("{\"code\":203,\"result\":{}}");
        play(60);
        assertTrue(game.isFinishing());
    }

    @Test
    public void droppedTokenIsIssuedAgain() throws Exception {
        startChannel("0", PLAYER);
        answer("{\"code\":402,\"result\":{}}");
        // Beat 1 at 60 s gets the 402 answer; beat 2 at 120 s, index 2, must go without a token.
        play(120);
        assertTrue(requests().get(2).contains("{token=, gid=K, uid=10001,"));

        // An answer with no result object is handled by its code as well.
        answer("{\"code\":402}");
        // Beats 3 and 4 follow, and index 4 is the beat after the bare 402.
        play(120);
        assertTrue(requests().get(4).contains("{token=, gid=K, uid=10001,"));
    }

    @Test
    public void intervalIsUpdatedAndFallsBackWhenAnUnsignedAnswerFails() throws Exception {
        startChannel("0", PLAYER);
        answer("{\"code\":200,\"result\":{\"interval\":30}}");
        HttpRequest.queueAnswer("{\"code\":200,\"result\":{}}");
        // Trace: beat 1 at 60 s gets interval 30, so beat 2 fires at 90 s, gets the unsigned
        // answer and fails. The next beat comes 60 s later, at 150 s: play(30) to 120 s sends
        // nothing, and play(30) to 150 s sends the fourth.
        play(90);
        assertEquals(3, requests().size());
        assertEquals("heartbeat 3 防沉迷校验失败，请稍后重试", last(log("OperateCenter")));
        play(30);
        assertEquals(3, requests().size());
        play(30);
        assertEquals(4, requests().size());
    }

    @Test
    public void failedChecksUpToTheRetryCountOfferTheRetryDialogOrSignOut() throws Exception {
        registerLauncher();
        // One wrong answer for each of the three beats up to maxRetryCount 3: sign-in, 60 s and
        // 120 s.
        for (int i = 0; i < 3; i++) {
            HttpRequest.queueAnswer(WRONG_SIGN);
        }
        startChannel("0", PLAYER);
        play(60);
        // Two failures so far, below the retry count, so no dialog yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        play(60);
        // The third failure reaches maxRetryCount and shows AntiConfig.retryMessage.
        assertEquals("网络异常，请重试", shownMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        play(0);
        // The retry, then the report of the 120 s counted while failing.
        assertEquals(5, requests().size());
        // Five is the three failed beats plus the two after the retry, and retrying keeps the
        // player signed in.
        assertTrue(OperateCenter.getInstance().isLogin());

        AntiConfig config = SdkContext.get().antiConfig();
        // With the dialog off, three failures sign out and restart instead; the registerLauncher
        // call at the top serves this half.
        config.retryDialogEnabled = false;
        try {
            for (int i = 0; i < 3; i++) {
                HttpRequest.queueAnswer(WRONG_SIGN);
            }
            // 180 s holds three beats 60 s apart, one per queued wrong answer.
            play(180);
            assertFalse(OperateCenter.getInstance().isLogin());
            assertRestarted();
        } finally {
            // Restored even when an assertion fails, since this config object is the one reached
            // through SdkContext.get().
            config.retryDialogEnabled = true;
        }
    }

    @Test
    public void durationCountedWhileFailingIsReportedWithTheFirstToken() {
        // Two failures: the sign-in beat and the 60 s beat.
        HttpRequest.queueAnswer(WRONG_SIGN);
        HttpRequest.queueAnswer(WRONG_SIGN);
        startChannel("0", PLAYER);
        play(60);
        // While checks fail, the played seconds are kept per uid in AntiPrefs.
        assertEquals(60, AntiPrefs.getCount("10001"));
        play(60);
        // The third beat has no queued answer; it goes with an empty token and reports the 60 s
        // kept, after which the kept count is 0.
        assertTrue(last(requests()).matches(".*\\{token=, gid=K, uid=10001, duration=60, version=2, sdk_version=[^,]*, ptid=2, access_token=.*"));
        assertEquals(0, AntiPrefs.getCount("10001"));
    }
}
