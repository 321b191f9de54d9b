/*
 * Keeps one integer counter per uid key in a private preferences file. Every method fetches that
 * file through the shared context and does nothing when no context is available, so reads then
 * give 0. HeartbeatManager treats the count as locally accumulated duration: it reports a positive
 * count when a token first arrives and sets it back to 0 after each heartbeat.
 */
package cn.m4399.operate.anti;

import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.operate.ContextHolder;

final class AntiPrefs {
    static int getCount(String uid) {
        SharedPreferences sp = getPrefs();
        if (sp == null) {
            return 0;
        }
        return sp.getInt(uid, 0);
    }

    static void putCount(String uid, int value) {
        SharedPreferences sp = getPrefs();
        if (sp == null) {
            return;
        }

        sp.edit().putInt(uid, value).apply();
    }

    static void addCount(String uid, int value) {
        SharedPreferences sp = getPrefs();
        if (sp == null) {
            return;
        }

        // A missing key counts as 0, so the first add stores the value itself; for example, adding
        // 30 for an absent uid stores 30, and adding 15 afterwards stores 45.
        int newValue = sp.getInt(uid, 0) + value;
        sp.edit().putInt(uid, newValue).apply();
    }

    static void clear() {
        SharedPreferences sp = getPrefs();
        if (sp == null) {
            return;
        }

        // Removes the counts of every uid, not only the current one.
        sp.edit().clear().apply();
    }

    private static SharedPreferences getPrefs() {
        Context context = ContextHolder.context();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("sdk_anti_module", Context.MODE_PRIVATE);
    }
}
