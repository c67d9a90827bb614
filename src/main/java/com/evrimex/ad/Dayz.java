/*
 * Paces ads for a Unity game through one shared AdSdk instance, mainly by raising its nVideo2Show
 * and nPicture2Show counters from timers. The static setters only store config fields, so they
 * must run before initConfig, whose startFlow reads them to choose which timers to arm. initUtil
 * starts Worker and the ad SDK. The show methods pick an AdSdk call based on the switch fields.
 * validVideoTimer and validPictureTimer let callers re-arm the one-shot timers once a counter has
 * dropped below 1.
 */
package com.evrimex.ad;

import android.app.Activity;

import com.evrimex.base.util.WebHelper;
import com.evrimex.base.util.Worker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 接入Unity的工具类
 * 基本类
 * 提供给unity调用接口
 */
public final class Dayz {

    private static final AdSdk mAd = AdSdk.getInstance();
    private static boolean bVideoTiming = false;
    private static boolean bPictureTiming = false;
    /**
     * At 0 or below, no video timer runs and the counter is 0. From 1 to 20 the counter is set to
     * 99 with no timer. Above 20, timers start.
     */
    private static int VideoTime = 180; //seconds
    /**
     * Only a positive value starts the repeating forced video, and videoAdRepeat raises any value
     * below 45 to 45.
     */
    private static int VideoForce = -1; //seconds
    private static int PictureTime = 180; //seconds
    private static int PictureForce = -1; //seconds
    private static boolean MoreAd = false; //是否开启多次视频
    private static boolean OpenDouble = false;//双激励
    private static boolean VturnR = false;

    /**
     * 各种外部接口的拦截和配置
     */

    public static void setVideoTime(int sec) {
        VideoTime = sec;
    }

    public static void setVideoForce(int sec) {
        VideoForce = sec;
    }

    public static void setPictureTime(int sec) {
        PictureTime = sec;
    }

    public static void setPictureForce(int sec) {
        PictureForce = sec;
    }

    public static void setMoreAd(boolean moreAd) {
        MoreAd = moreAd;
    }

    public static void setOpenDouble(boolean openDouble) {
        OpenDouble = openDouble;
    }

    public static void setSwitchAd(boolean switchAd) {
        VturnR = switchAd;
    }

    /**
     * needGain为true时先获取网络配置，再启动计时流程
     */
    public static void initConfig(boolean needGain) {
        if (needGain){
            // startFlow runs only when WebHelper calls pass, so no timers are armed until the
            // fetch reports back.
            WebHelper.getNewInfo(new WebHelper.IWebResult() {
                @Override
                public void pass() {
                    startFlow();
                }
            });
        }else{
            startFlow();
        }

    }

    public static void initUtil(Activity activity) {
        Worker.startSetup(activity);
        mAd.initAd();
    }

    /**
     * 开场横幅
     * forceTime小于3秒后会变成3秒
     *
     * @param AD_TYPE   横幅类型
     * @param forceTime 表示开场之后，forceTime秒展示横幅广告
     */
    public static void fristBanner(int AD_TYPE, int forceTime) {
        mAd.setBannerType(AD_TYPE);
        forceBanner(forceTime);
    }

    /**
     * 开场横幅
     * forceTime小于3秒后会变成3秒
     *
     * @param forceTime 表示开场之后，forceTime秒展示横幅广告
     */
    public static void forceBanner(int forceTime) {
        // Example: forceBanner(1) schedules the banner at 3 s, and forceBanner(10) schedules it at
        // 10 s.
        bannerOnce(forceTime < 3 ? 3 : forceTime);
    }

    /**
     * 激励广告|
     */
    public static void showAdReward() { //激励广告原接口
        mAd.showRV();
    }

    /**
     * 穿插广告
     */
    public static void showAdInter() { //穿插广告原接口
        if (VturnR) {
            mAd.showIVR();
        } else {
            mAd.showIV();
        }
    }

    /**
     * 横幅展示
     */
    public static void showAdBanner() { //开启Banner接口
        mAd.showBR();
    }

    /**
     * 横幅关闭
     */
    public static void closeAdBanner() {//关闭Banner也采用强制方式
        mAd.closeBR();
    }

    /**
     * 视频打开
     */
    public static void showCRVideo() { //无条件播放视频
        // Read before the show call, so it reflects state from before playback. When true, autoEnd
        // clears mAd.bPlaying 5 s later.
        boolean bStart = mAd.checkIVAdOk() && mAd.nVideo2Show > 0;
        if (VturnR) {
            mAd.showCVR();
        } else {
            mAd.showCR();
        }
        if (bStart) autoEnd(5);
    }

    /**
     * 双次穿插
     */
    public static void showAdTwice() { //双次穿插
        if (OpenDouble) {
            mAd.showDB();
        } else {
            mAd.showIV();
        }
    }

    //判断激励广告是否加载完成

    public static boolean isRVAdOk() {
        return mAd.checkRVAdOk();
    }

    //判断插屏广告是否加载完成

    public static boolean isIVAdOk() {
        return mAd.checkIVAdOk();
    }

    public static void unitySendMessage(String gameObject, String methodName, String parameter) {
        Worker.unitySendMessage(gameObject, methodName, parameter);
    }

    public static Class<?> getClass(String clazzName) {
        return Worker.clazzForName(clazzName);
    }

    /**
     * The class is loaded through Worker's context class loader. Proxy.newProxyInstance accepts
     * only interfaces, so clazzName must name an interface or the call throws
     * IllegalArgumentException.
     */
    public static Object buildProxy(String clazzName, InvocationHandler handler) {
        Class<?> claJava = getClass(clazzName);
        ClassLoader classLoader = Worker.myContext().getClassLoader();
        return Proxy.newProxyInstance(classLoader, new Class[]{claJava}, handler);
    }

    /**
     * 接口调用专用
     */

    public static void validVideoTimer() {
        // bVideoTiming prevents a second one-shot timer from stacking while one is pending. MoreAd
        // mode is excluded because its periodic timer already keeps adding to the counter.
        if (!MoreAd && !bVideoTiming && mAd.nVideo2Show < 1) {
            fullAdTimer();
        }
    }

    public static void validPictureTimer() {
        if (!bPictureTiming && mAd.nPicture2Show < 1) {
            picAdTimer();
        }
    }

    /************本地调用方法*********************************************************************************/

    /**
     * 倒计时
     */
    protected static void startFlow() {
        // Each branch runs on its own, so video and picture pacing can be enabled separately.
        if (VideoTime <= 0) { //小于0秒不播放
            mAd.nVideo2Show = 0;
        } else { //倒计时
            videoTimerFlow();
        }
        if (PictureTime <= 0) { //小于0秒不播放
            mAd.nPicture2Show = 0;
        } else { //倒计时
            pictureTimerFlow();
        }
        if (VideoForce > 0) {
            videoAdRepeat();
        }
    }

    /**
     * 视频广告开启并倒计时
     */
    protected static void videoTimerFlow() {
        if (VideoTime <= 20) { //20秒小于即不起用
            mAd.nVideo2Show = 99;
        } else {
            mAd.nVideo2Show = 0;
            if (MoreAd) { //是否开启多个视频
                moreAdTimer();
            } else { //开启一个视频，VideoTime时间后激活
                fullAdTimer();
            }
        }
    }

    /**
     * 插屏广告开启并倒计时
     */
    protected static void pictureTimerFlow() {
        if (PictureTime <= 20) { //20秒小于即不起用
            mAd.nPicture2Show = 99;
        } else {
            mAd.nPicture2Show = 0;
            picAdTimer();
        }
    }

    /**
     * 1 多个视频广告
     */
    private static void moreAdTimer() {
        // This timer is never cancelled. Example: VideoTime 180 adds one to the counter at 180 s,
        // 360 s, and so on, but only while Worker.isMainProcess() is true.
        int countTime = VideoTime * 1000;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Worker.isMainProcess())
                    mAd.nVideo2Show++;
            }
        }, countTime, countTime);//单位毫秒
    }

    /**
     * 2 激活一个时间内1个视频广告
     */
    private static void fullAdTimer() {
        // Returning here leaves bVideoTiming false, so a later validVideoTimer call can try again.
        // The delay is one second short of VideoTime: 180 gives 179000 ms.
        if (VideoTime <= 2) return;
        bVideoTiming = true;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mAd.nVideo2Show++; //激活
                bVideoTiming = false; //计时结束
                Worker.destroyTimer(timer);
            }
        }, (VideoTime - 1) * 1000);//毫秒
    }

    private static void picAdTimer() {
        // Mirrors fullAdTimer for pictures. Example: PictureTime 180 adds to nPicture2Show after
        // 179000 ms, then frees the flag for validPictureTimer.
        if (PictureTime <= 2) return;
        bPictureTiming = true;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mAd.nPicture2Show++; //激活
                bPictureTiming = false; //计时结束
                Worker.destroyTimer(timer);
            }
        }, (PictureTime - 1) * 1000);//毫秒
    }

    /**
     * 开场初始化动作
     */
    private static void bannerOnce(int forceTime) {
        int setTime = forceTime * 1000;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Whether or not the banner was shown, the timer is destroyed, so it fires at most
                // once.
                if (Worker.isMainProcess()) {
                    mAd.showBR();
                }
                Worker.destroyTimer(timer);
            }
        }, setTime);
    }

    /**
     * 强制视频
     */
    private static void videoAdRepeat() {
        // The clamped value is written back to the field. Example: 30 becomes 45, so every 45000
        // ms the counter grows and showCRVideo runs.
        if (VideoForce < 45) VideoForce = 45;
        int countTime = VideoForce * 1000;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mAd.nVideo2Show++;
                showCRVideo();
            }
        }, countTime, countTime);
    }

    private static void autoEnd(int forceTime) {
        int setTime = forceTime * 1000;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Clears the playing flag after the delay whatever the actual playback state is.
                mAd.bPlaying = false;
                Worker.destroyTimer(timer);
            }
        }, setTime);
    }
}
