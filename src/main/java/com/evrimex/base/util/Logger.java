/*
 * Gates Android log output behind one static switch that starts off, so warnings, errors and
 * exception text reach the log only after setOpen(true).
 */
package com.evrimex.base.util;

import android.util.Log;

public final class Logger {
    private static boolean open = false;

    public static void setOpen(boolean enable){
        open = enable;
    }

    @SuppressWarnings("unused")
    public static void myLog(String msg) {
        if (open) Log.w("zyLog", msg);
    }

    public static void myError(String err) {
        if (open) Log.e("zyLog", err);
    }

    public static void myException(Exception e) {
        if (open) Log.e("zyLog", e.toString());
    }
}
