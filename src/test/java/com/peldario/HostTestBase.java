/*
 * Base for the host-side tests under Robolectric. Each test gets a fresh game activity, a clock it
 * moves with play, the logs read back per tag, and helpers for the restart path. Callbacks posted
 * to the main looper, as OperateCenter posts them, run only when play idles it. A test that
 * expects RestartAPPTool to act calls registerLauncher first, then assertRestarted to check both
 * the scheduled alarm and the kill.
 */
package com.peldario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.peldario.channel.sdk.n4399net.BXChannelSdk;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Does the host's part for the tests: the game's activity, its launcher, and the plug-ins started with params. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected static final String LAUNCHER = "com.peldario.GameActivity";
    /**
     * Built through setup, so it is created, started and resumed; JUnit makes a new instance, and
     * so a new activity, for every test.
     */
    protected final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    protected static void play(long seconds) {
        // Runs every main-looper task due within the given seconds, delayed ones included, in time
        // order; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The messages of a log tag in order; BXUnity holds the messages to Unity. */
    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        // Keeps only the message text, in logged order, dropping level and tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Starts the channel plug-in with GAME_KEY "K" and extra "x"; the player signs in with the account given. */
    protected BXChannelSdk startChannel(String orientation, User account) {
        // GAME_KEY K and extra x show up in the tests as gid=K in heartbeat requests and as the
        // A1_x recharge extra.
        Map<String, String> params = new HashMap<>();
        params.put("orientation", orientation);
        params.put("GAME_KEY", "K");
        params.put("extra", "x");
        BXChannelSdk channel = new BXChannelSdk();
        channel.start(game, params);
        // While nobody is signed in, setAccount only records the account and posts no switch.
        // play(0) then runs the posted callbacks, and sign-in uses the recorded account or fails
        // on null.
        OperateCenter.getInstance().setAccount(account);
        play(0);
        return channel;
    }

    /** The game's launcher activity belongs to the host. */
    protected void registerLauncher() throws Exception {
        // getLaunchIntentForPackage resolves only to an activity with an ACTION_MAIN,
        // CATEGORY_LAUNCHER filter, so this gives RestartAPPTool LAUNCHER to resolve to.
        ComponentName launcher = new ComponentName(game.getPackageName(), LAUNCHER);
        ShadowPackageManager packageManager = shadowOf(game.getPackageManager());
        // The activity must be known before a filter is added, because addIntentFilterForActivity
        // otherwise throws NameNotFoundException, hence throws Exception.
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    protected void assertRestarted() {
        AlarmManager alarmManager = game.getSystemService(AlarmManager.class);
        // The first scheduled alarm carries RestartAPPTool's pending intent, and the PendingIntent
        // shadow gives back the launch intent inside it; with no alarm set, getNextScheduledAlarm
        // is null and this line fails.
        Intent launch = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LAUNCHER, launch.getComponent().getClassName());
        // ShadowProcess records the kill rather than ending the test's process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
