package com.evrimex.ad;

import com.evrimex.base.inter.ABaseAd;
import com.evrimex.base.internal.RealConfig;

/**
 * Stand-in for the ad network, which is not rebuilt here. Each load makes that kind ready at
 * once (unless bNoFill, a network with nothing to give); each show uses the ready ad, ends as
 * watched and loads again. mLastShow names the last show, as a player would see it.
 */
public final class AdSdk extends ABaseAd {
    private static AdSdk instance = null;
    public boolean bNoFill = false;
    public String mLastShow = null;
    public int mBannerType = 0;
    private boolean bReward = false;
    private boolean bInter = false;

    public static AdSdk getInstance() {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    public void setBannerType(int type) {
        mBannerType = type;
    }

    @Override
    public void initAd() {
        bInitOk = true;
        loadReward();
        loadBanner();
        loadInter();
        loadFull();
        loadSplash();
    }

    @Override
    public void loadReward() {
        bReward = !bNoFill;
    }

    @Override
    public boolean hasReward() {
        return bReward;
    }

    @Override
    public void showReward() {
        bReward = false;
        watched("reward");
        loadReward();
    }

    @Override
    public void loadBanner() {
    }

    @Override
    public void showBanner() {
        bBannerShowing = true;
        mLastShow = "banner";
        RealConfig.getInstance().bs();
    }

    @Override
    public void closeBanner() {
        bBannerShowing = false;
        RealConfig.getInstance().bc();
    }

    @Override
    public void loadInter() {
        bInter = !bNoFill;
    }

    @Override
    public boolean hasInter() {
        return bInter;
    }

    @Override
    public void showInter() {
        bInter = false;
        watched("inter");
        loadInter();
    }

    @Override
    public void loadFull() {
    }

    @Override
    public void showFull() {
        watched("full");
    }

    @Override
    public void loadSplash() {
    }

    @Override
    public void showSplash() {
        mLastShow = "splash";
        RealConfig.getInstance().as();
    }

    @Override
    public void showDouble() {
        bInter = false;
        watched("double");
        loadInter();
    }

    @Override
    public void showv2r() {
        bReward = false;
        watched("v2r");
        loadReward();
    }

    @Override
    public void showSecond() {
        bInter = false;
        mLastShow = "second";
        loadInter();
    }

    private void watched(String name) {
        mLastShow = name;
        adCbk();
    }
}
