/*
 * Gives each ad test a fresh start: the Dayz settings and the shared AdSdk fields are reset, a new
 * activity is set up through Dayz.initUtil, and an ICallback proxy appends each callback's name to
 * calls. openStarted runs an activity that a show has started, such as EmptyActivity, whose
 * callback fires only once it is created.
 */
package com.evrimex.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrimex.base.inter.ICallback;
import com.evrimex.base.internal.RealConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A game activity set up as the game's scripts do it: Dayz.initUtil and an ICallback built by
 * Dayz.buildProxy that records each callback's name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected final List<String> calls = new ArrayList<>();
    /**
     * One AdSdk instance lasts across tests, hence the field resets in startGame.
     */
    protected final AdSdk ad = AdSdk.getInstance();
    protected Activity activity;

    @Before
    public void startGame() {
        Dayz.setVideoTime(180);
        Dayz.setVideoForce(-1);
        Dayz.setPictureTime(180);
        Dayz.setPictureForce(-1);
        Dayz.setMoreAd(false);
        Dayz.setOpenDouble(false);
        Dayz.setSwitchAd(false);
        // A quota of 99 keeps shows from being limited. Video and picture time 180 are the values
        // that QuotaTest shows giving quota 0 when a config is applied.
        ad.nVideo2Show = 99;
        ad.nPicture2Show = 99;
        ad.bPlaying = false;
        ad.bBannerShowing = false;
        ad.bNoFill = false;
        ad.mLastShow = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dayz.initUtil(activity);
        RealConfig.getInstance().bindConfig((ICallback) Dayz.buildProxy("com.evrimex.base.inter.ICallback",
                (proxy, method, args) -> calls.add(method.getName())));
    }

    /** Opens the activity that the last call started, as Android would. */
    protected void openStarted() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup();
    }
}
