/*
 * Holds the game Activity, its Application and its class loader as static state for other helpers,
 * and reaches optional classes by reflection. startSetup must run first: it fills that state and
 * then builds the ad config, and myContext, clazzForName and unitySendMessage all depend on it.
 * Calls into the Unity player go through a Method that is looked up once and cached.
 */
package com.evrimex.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;

@SuppressWarnings("unused")
public final class Worker {

    private static Method mUnitySendMethod = null;

    private static Activity mGameActivity;
    private static Application mApplication;
    private static ClassLoader mClassLoader;

    public static void startSetup(Activity activity) {
        mGameActivity = activity;
        mApplication = activity.getApplication();
        mClassLoader = activity.getClassLoader();
        loadConfig();
    }

    public static Context myContext() {
        return mApplication.getApplicationContext();
    }

    public static Activity myActivity() {
        return mGameActivity;
    }

    public static Application myApplication() {
        return mApplication;
    }

    /**
     * True only when a running process is named after the package and has foreground importance; a
     * missing service or process list gives false.
     */
    public static boolean isMainProcess() {
        Context context = myContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) { return false; }
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        if (appProcessInfos == null) {return false;}
        for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
            if (info.processName.equals(context.getPackageName()) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void unitySendMessage(String objectName, String methodName, String parmsData){
        try {
            // If the UnityPlayer class is absent, clazzForName returns null and the lookup throws,
            // which is logged; the cache stays null, so the lookup is retried on the next call.
            if (null == mUnitySendMethod) {
                Class<?> unityPlayer = clazzForName("com.unity3d.player.UnityPlayer");
                mUnitySendMethod = unityPlayer.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            }
            // The null receiver works because UnitySendMessage is invoked as a static method.
            mUnitySendMethod.invoke(null, objectName, methodName, parmsData);
        } catch (Exception e) {
            Logger.myException(e);
        }
    }

    public static Class<?> clazzForName(String clazzName) {
        Class<?> clazz = null;
        try {
            // Passing false delays static initialisation of the class until it is first used.
            clazz = Class.forName(clazzName, false, mClassLoader);
        } catch (ClassNotFoundException e) {
            Logger.myException(e);
        }
        return clazz;
    }

    public static void destroyTimer(Timer timer) {
        if (null != timer) {
            timer.cancel();
            timer.purge();
        }
    }

    private static void loadConfig() {
        Class<?> clazz = clazzForName("com.evrimex.dev.AdConfig");
        try {
            // Any failure, including a missing AdConfig class that leaves clazz null, is
            // swallowed, so setup carries on without a config.
            Object adConfig = clazz.newInstance();
            Method method = clazz.getDeclaredMethod("createConfig");
            method.invoke(adConfig);
        } catch (Exception ignored) {
        }
    }
}
