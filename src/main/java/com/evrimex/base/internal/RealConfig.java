/*
 * Singleton that holds the bound ICallback listener and the type of the ad now playing. ABaseAd
 * sets the type when an ad starts and puts it back to DEFAULT when it ends. The short methods
 * forward one event each to the listener, or drop it when none is bound. callback() reports a
 * finished ad according to its recorded type.
 */
package com.evrimex.base.internal;

import com.evrimex.base.inter.ICallback;

public final class RealConfig {
    /**
     * Of these types, only REWARD and INTER lead to a notification in callback.
     */
    public static final int DEFAULT = 0;
    public static final int SPLASH = 1;
    public static final int CREATE = 2;
    public static final int BANNER = 8;
    public static final int INTER = 7;
    public static final int FULL = 6;
    public static final int REWARD = 9;

    private static RealConfig instance = null;
    /**
     * Null until bindConfig; events sent before binding are dropped.
     */
    private ICallback mConfig = null;
    private int mAdType = DEFAULT;

    public static RealConfig getInstance() {
        if (instance == null) {
            instance = new RealConfig();
        }
        return instance;
    }

    public void bindConfig(ICallback config) {
        mConfig = config;
    }

    public void changeState(int stateNo) {
        mAdType = stateNo;
    }

    public void as() {
        if (mConfig != null) {
            mConfig.onAdSplash();
        }
    }

    public void af() {
        if (mConfig != null) {
            mConfig.onAdFail();
        }
    }

    public void ae() {
        if (mConfig != null) {
            mConfig.onAdEmpty();
        }
    }

    public void bs() {
        if (mConfig != null) {
            mConfig.onAdBannerShow();
        }
    }

    public void bc() {
        if (mConfig != null) {
            mConfig.onAdBannerClose();
        }
    }

    private void notifyReward() {
        if (mConfig != null) {
            mConfig.onAdReward();
        }
    }

    private void notifyInter() {
        if (mConfig != null) {
            mConfig.onAdInter();
        }
    }

    public void callback() {
        // A finished FULL ad (6) or CREATE ad (2) matches neither branch, so no listener method
        // runs.
        if (mAdType == REWARD) {
            notifyReward();
        } else if (mAdType == INTER) {
            notifyInter();
        }
    }
}
