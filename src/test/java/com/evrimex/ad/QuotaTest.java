/*
 * Checks how initConfig(false) turns the video and picture times into quotas at once: 0 and 180
 * give 0, and 20 gives 99. With 21 and MoreAd, one show of each kind is available after a
 * 21.5-second wait.
 */
package com.evrimex.ad;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuotaTest extends GameTest {

    @Test
    public void quotaThresholds() throws Exception {
        Dayz.setVideoTime(0);
        Dayz.setPictureTime(0);
        Dayz.initConfig(false);
        assertEquals(0, ad.nVideo2Show);
        assertEquals(0, ad.nPicture2Show);
        Dayz.showAdInter();
        openStarted();
        assertEquals(singletonList("onAdEmpty"), calls);

        Dayz.setVideoTime(20);
        Dayz.setPictureTime(20);
        Dayz.initConfig(false);
        assertEquals(99, ad.nVideo2Show);
        assertEquals(99, ad.nPicture2Show);

        Dayz.setVideoTime(180);
        Dayz.setPictureTime(180);
        Dayz.initConfig(false);
        assertEquals(0, ad.nVideo2Show);
        assertEquals(0, ad.nPicture2Show);
    }

    @Test
    public void oneShowPerPeriod() throws Exception {
        Dayz.setVideoTime(21);
        Dayz.setPictureTime(21);
        Dayz.setMoreAd(true);
        Dayz.initConfig(false);
        Thread.sleep(21500);
        // MoreAd adds a video each period; pictures come back one a period.
        assertEquals(1, ad.nVideo2Show);
        assertEquals(1, ad.nPicture2Show);
        // The inter uses the one video and showFU the one picture, so the second inter finds no
        // quota and ends in onAdEmpty.
        Dayz.showAdInter();
        ad.showFU();
        assertEquals("full", ad.mLastShow);
        Dayz.showAdInter();
        openStarted();
        assertEquals(asList("onAdInter", "onAdEmpty"), calls);
    }
}
