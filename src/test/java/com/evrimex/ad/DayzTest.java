/*
 * Calls Dayz's ad entry points as the game's scripts would, and checks what AdSdk shows and which
 * callback names reach calls. This includes the cases that end in onAdFail or onAdEmpty, plus the
 * message bridge, stored counters and the logger.
 */
package com.evrimex.ad;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evrimex.base.internal.RealConfig;
import com.evrimex.base.util.Logger;
import com.evrimex.base.util.SPUtil;
import com.evrimex.base.util.Worker;
import com.evrimex.dev.AdConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class DayzTest extends GameTest {

    @Test
    public void adSetup() {
        // initUtil keeps the activity and its application in Worker, creates AdConfig by name and
        // runs initAd, which readies both reward and inter.
        assertSame(activity, Worker.myActivity());
        assertSame(activity.getApplication(), Worker.myApplication());
        assertTrue(AdConfig.created > 0);
        assertTrue(ad.bInitOk);
        assertTrue(Dayz.isRVAdOk());
        assertTrue(Dayz.isIVAdOk());
    }

    @Test
    public void rewardAd() {
        Dayz.showAdReward();
        assertEquals("reward", ad.mLastShow);
        assertEquals(singletonList("onAdReward"), calls);
        assertFalse(ad.bPlaying);
    }

    @Test
    public void rewardFailsWithoutAdOrSetup() {
        // First setup is undone, then it is redone with a network that fills nothing. Either way
        // no reward is ready, so each request reports onAdFail and shows nothing.
        ad.bInitOk = false;
        assertFalse(Dayz.isRVAdOk());
        Dayz.showAdReward();
        ad.bNoFill = true;
        Dayz.initUtil(activity);
        assertFalse(Dayz.isRVAdOk());
        Dayz.showAdReward();
        assertEquals(asList("onAdFail", "onAdFail"), calls);
        assertNull(ad.mLastShow);
    }

    @Test
    public void interAd() {
        // Each inter uses one video from the quota, taking it from 99 to 98. With switch_ad on,
        // the inter goes through showv2r instead.
        Dayz.showAdInter();
        assertEquals("inter", ad.mLastShow);
        assertEquals(98, ad.nVideo2Show);
        Dayz.setSwitchAd(true);
        Dayz.showAdInter();
        assertEquals("v2r", ad.mLastShow);
        assertEquals(asList("onAdInter", "onAdInter"), calls);
    }

    @Test
    public void interEmptyWithoutAdOrQuota() throws Exception {
        // Quota 0, and then quota 1 with no fill, both open EmptyActivity in place of an ad.
        // onAdEmpty arrives only once openStarted creates that activity.
        ad.nVideo2Show = 0;
        Dayz.showAdInter();
        openStarted();
        ad.nVideo2Show = 1;
        ad.bNoFill = true;
        Dayz.initUtil(activity);
        Dayz.showAdInter();
        openStarted();
        assertEquals(asList("onAdEmpty", "onAdEmpty"), calls);
        assertNull(ad.mLastShow);
    }

    @Test
    public void doubleInter() {
        // Without open_double this is a plain inter. With it, a showing banner is closed first,
        // hence onAdBannerClose between the two onAdInter calls.
        Dayz.showAdTwice();
        assertEquals("inter", ad.mLastShow);
        Dayz.setOpenDouble(true);
        Dayz.showAdBanner();
        Dayz.showAdTwice();
        assertEquals("double", ad.mLastShow);
        assertEquals(asList("onAdInter", "onAdBannerShow", "onAdBannerClose", "onAdInter"), calls);
    }

    @Test
    public void crVideoWithoutCallback() throws Exception {
        // Uses an inter and the quota like showAdInter, but reports nothing to the callback.
        Dayz.showCRVideo();
        assertEquals("inter", ad.mLastShow);
        assertEquals(98, ad.nVideo2Show);
        assertEquals(Collections.emptyList(), calls);
        ad.bPlaying = true;
        Thread.sleep(3000);
        Dayz.showCRVideo();
        Thread.sleep(2500);
        assertFalse(ad.bPlaying);
        // A video refused while another ad plays leaves that ad's playing flag alone.
        ad.bPlaying = true;
        Thread.sleep(3000);
        assertTrue(ad.bPlaying);
    }

    @Test
    public void bannerShowAndClose() {
        // A second show while the banner is up records no callback.
        Dayz.showAdBanner();
        Dayz.showAdBanner();
        assertTrue(ad.bBannerShowing);
        Dayz.closeAdBanner();
        assertFalse(ad.bBannerShowing);
        assertEquals(asList("onAdBannerShow", "onAdBannerClose"), calls);
    }

    @Test
    public void firstBannerAfterThreeSeconds() throws Exception {
        // The type is set at once. The banner itself appears between 2.5 and 3.5 s later, once the
        // main looper runs.
        Dayz.fristBanner(2, 1);
        assertEquals(2, ad.mBannerType);
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.bBannerShowing);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.bBannerShowing);
        assertEquals(singletonList("onAdBannerShow"), calls);
    }

    @Test
    public void fullScreenAndSecond() {
        Dayz.showAdBanner();
        // showFU closes the banner and uses one picture. showSec uses neither quota, and neither
        // show adds a callback.
        ad.showFU();
        assertEquals("full", ad.mLastShow);
        assertFalse(ad.bBannerShowing);
        assertEquals(98, ad.nPicture2Show);
        ad.showSec();
        assertEquals("second", ad.mLastShow);
        assertEquals(98, ad.nPicture2Show);
        assertEquals(99, ad.nVideo2Show);
        assertEquals(asList("onAdBannerShow", "onAdBannerClose"), calls);
        // With no picture quota left, showFU shows nothing.
        ad.nPicture2Show = 0;
        ad.mLastShow = null;
        ad.showFU();
        assertNull(ad.mLastShow);
    }

    @Test
    public void noCallbackBeforeBind() {
        // With no callback bound, ads still show but nothing is recorded.
        RealConfig.getInstance().bindConfig(null);
        Dayz.showAdReward();
        Dayz.showAdInter();
        assertEquals("inter", ad.mLastShow);
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void unityBridge() throws Exception {
        Dayz.unitySendMessage("AdManager", "onAdReward", "1");
        assertEquals("AdManager.onAdReward(1)", UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1));
        // An unknown name gives null rather than an exception.
        assertNull(Dayz.getClass("com.evrimex.NoSuchClass"));
        // Reached by name from the game's scripts, as given.
        Dayz.getClass("com.zenbevio.hj.UnityHelper").getMethod("init", Context.class).invoke(null, activity);
        assertTrue(Runnable.class.isAssignableFrom(Dayz.getClass("com.zenbevio.hj.ExitRunnable")));
    }

    @Test
    public void gameStorage() {
        // Counters start at 0 and both flags start unset. checkRecommend(n) holds while the
        // recommend count is below n: count 0 passes 1, and count 1 fails 1 but passes 2.
        SPUtil.initSp(activity);
        SPUtil.addItem("coin");
        SPUtil.addItem("coin");
        assertEquals(2, SPUtil.findItem("coin"));
        SPUtil.resetItem("coin");
        assertEquals(0, SPUtil.findItem("coin"));
        assertTrue(SPUtil.checkFirst());
        SPUtil.userFirst();
        assertFalse(SPUtil.checkFirst());
        assertFalse(SPUtil.checkAgree());
        SPUtil.userAgree();
        assertTrue(SPUtil.checkAgree());
        assertTrue(SPUtil.checkRecommend(1));
        SPUtil.addRecCount();
        assertFalse(SPUtil.checkRecommend(1));
        assertTrue(SPUtil.checkRecommend(2));
    }

    @Test
    public void loggerSilentUntilOpen() {
        // Nothing is logged until setOpen(true); after that, myLog and myError both write under
        // zyLog.
        Logger.myLog("hidden");
        assertTrue(ShadowLog.getLogsForTag("zyLog").isEmpty());
        Logger.setOpen(true);
        Logger.myLog("shown");
        Logger.myError("error");
        Logger.setOpen(false);
        assertEquals(2, ShadowLog.getLogsForTag("zyLog").size());
        assertEquals("shown", ShadowLog.getLogsForTag("zyLog").get(0).msg);
    }
}
