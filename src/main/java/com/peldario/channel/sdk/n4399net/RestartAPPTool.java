/*
 * Restarts the app: an alarm fires the package's launch intent delay milliseconds later by the
 * wall clock. The process is killed only after the alarm is set, because no code runs after the
 * kill.
 */
package com.peldario.channel.sdk.n4399net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Schedules the app's launch intent after a delay, then kills the process.
 */
public class RestartAPPTool {
    public static void restartAPP(Context context, long delay) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 before this one
        // is made.
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent);
        Process.killProcess(Process.myPid());
    }
}
