/*
 * Keeps app flags and counters in one private preferences file: privacy consent, first launch, a
 * recommendation counter and per-key integer counts. initSp must run before any other method,
 * because every method reads the static sp it sets.
 */
package com.evrimex.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("unused")
public final class SPUtil {

    private static SharedPreferences sp = null;

    public static void initSp(Activity activity) {
        sp = activity.getSharedPreferences("sp_zy_config", Context.MODE_PRIVATE);
    }

    public static boolean checkAgree() {
        return sp.getBoolean("privacy", false);
    }

    public static void userAgree() {
        sp.edit().putBoolean("privacy", true).apply();
    }

    public static boolean checkFirst() {
        return sp.getBoolean("first_game", true);
    }

    public static void userFirst() {
        sp.edit().putBoolean("first_game", false).apply();
    }

    /**
     * True while the stored count is below the limit: with better_count at 2, a limit of 3 gives
     * true and a limit of 2 gives false.
     */
    public static boolean checkRecommend(int nRequestCount) {
        return nRequestCount > sp.getInt("better_count", 0);
    }

    public static void addRecCount() {
        int newData = sp.getInt("better_count", 0) + 1;
        sp.edit().putInt("better_count", newData).apply();
    }

    /**
     * A key never written reads as 0, so its first call stores 1; apply writes the change
     * asynchronously.
     */
    public static void addItem(String keyId) {
        int newData = sp.getInt(keyId, 0) + 1;
        sp.edit().putInt(keyId, newData).apply();
    }

    public static int findItem(String keyId) {
        return sp.getInt(keyId, 0);
    }

    public static void resetItem(String keyId) {
        sp.edit().putInt(keyId, 0).apply();
    }


}
