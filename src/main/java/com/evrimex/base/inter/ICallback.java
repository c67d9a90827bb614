package com.evrimex.base.inter;

/**
 * The game's ad listener, handed in through RealConfig.bindConfig.
 */
public interface ICallback {
    void onAdSplash();

    void onAdFail();

    void onAdEmpty();

    void onAdBannerShow();

    void onAdBannerClose();

    void onAdReward();

    void onAdInter();
}
