/*
 * Wraps a subclass's per-format ad calls behind gated public entry points. Each gated entry checks
 * that the ad is initialised, not already playing, available and within its remaining show count,
 * then marks the shared RealConfig state and posts the subclass show call to the UI thread. The
 * subclass must end every started ad with adCbk or rvFail, because only those reset bPlaying and
 * the state to DEFAULT. If neither is called, checkAble stays false and every later gated show is
 * refused.
 */
package com.evrimex.base.inter;

import android.content.Intent;

import com.evrimex.ad.Dayz;
import com.evrimex.base.internal.EmptyActivity;
import com.evrimex.base.internal.RealConfig;
import com.evrimex.base.util.Worker;

/**
 * 广告二级抽象，任意广告都应该继承该类.
 */
public abstract class ABaseAd {
    /**
     * Nothing in this class sets this flag, so a subclass must set it after init; until then every
     * gated show is refused.
     */
    public boolean bInitOk = false;
    /**
     * Only read here: showBR skips while it is true, and showFU and showDB close the banner first;
     * subclasses keep it current.
     */
    public boolean bBannerShowing = false;
    /**
     * Set by adStart and cleared by adOver; while true, checkAble rejects every gated show, so two
     * ads never overlap.
     */
    public boolean bPlaying = false;
    /**
     * Shared quota for showIV, showCR, showDB, showIVR and showCVR, each taking one; from 99, the
     * hundredth such call is refused, and this class never refills it.
     */
    public int nVideo2Show = 99;
    /**
     * Quota used only by showFU.
     */
    public int nPicture2Show = 99;

    public abstract void initAd();

    public abstract void loadReward();

    public abstract boolean hasReward();

    public abstract void showReward();

    public abstract void loadBanner();

    public abstract void showBanner();

    public abstract void closeBanner();

    public abstract void loadInter();

    public abstract boolean hasInter();

    public abstract void showInter();

    public abstract void loadFull();

    public abstract void showFull();

    public abstract void loadSplash();

    public abstract void showSplash();

    public abstract void showDouble();

    public abstract void showv2r();

    public abstract void showSecond();

    public void showRV() {
        if (!checkRVAdOk()) {
            // Reports the failure without touching bPlaying or the state, since nothing was
            // started.
            RealConfig.getInstance().af();
            return;
        }
        // State is marked before posting, so a second call made before the UI thread runs is
        // already refused by checkAble.
        adStart(RealConfig.REWARD);
        Worker.myActivity().runOnUiThread(new Runnable() {
            public void run() {
                showReward();
            }
        });
    }

    public void showIV() {
        if (!checkIVAdOk() || nVideo2Show <= 0) {
            // Unlike showCR, a refused call here opens EmptyActivity instead of returning
            // silently.
            showEpt();
            return;
        }
        adStart(RealConfig.INTER);
        // The quota is taken before the ad is shown, so a show that later fails still uses one.
        --nVideo2Show;
        Dayz.validVideoTimer();
        Worker.myActivity().runOnUiThread(new Runnable() {
            public void run() {
                showInter();
            }
        });
    }

    public void showFU() {
        if (!checkAble() || nPicture2Show <= 0) {
            return;
        }
        if (bBannerShowing) {
            // closeBR and the showFull below both go through runOnUiThread, so closeBanner runs
            // before showFull whether the caller is on the UI thread or not.
            closeBR();
        }
        adStart(RealConfig.FULL);
        --nPicture2Show;
        Dayz.validPictureTimer();
        Worker.myActivity().runOnUiThread(new Runnable() {
            public void run() {
                showFull();
            }
        });
    }

    public void showCR() {
        if (!checkIVAdOk() || nVideo2Show <= 0) {
            return;
        }
        // Tagged CREATE, which RealConfig.callback does not report, so adCbk after this ad
        // notifies no listener.
        adStart(RealConfig.CREATE);
        --nVideo2Show;
        Dayz.validVideoTimer();
        Worker.myActivity().runOnUiThread(new Runnable() {
            public void run() {
                showInter();
            }
        });
    }

    public void showBR() {
        // Banners skip the bPlaying and init checks; only an already showing banner stops them.
        if (bBannerShowing) {
            return;
        }
        Worker.myActivity().runOnUiThread(new Runnable() {
            public void run() {
                showBanner();
            }
        });
    }

    public void closeBR() {
        Worker.myActivity().runOnUiThread(new Runnable() {
            public void run() {
                closeBanner();
            }
        });
    }

    public void showDB() {
        if (!checkIVAdOk() || nVideo2Show <= 0) {
            showEpt();
            return;
        }
        if (bBannerShowing) {
            closeBR();
        }
        adStart(RealConfig.INTER);
        --nVideo2Show;
        Dayz.validVideoTimer();
        Worker.myActivity().runOnUiThread(new Runnable() {
            public void run() { showDouble(); }
        });
    }

    public void showSec() {
        // Not gated at all: no init, playing or quota check, and no state change.
        Worker.myActivity().runOnUiThread(new Runnable() {
            public void run() { showSecond();}
        });
    }

    public void showIVR() {
        if (!checkIVAdOk() || nVideo2Show <= 0) {
            showEpt();
            return;
        }
        adStart(RealConfig.INTER);
        --nVideo2Show;
        Dayz.validVideoTimer();
        Worker.myActivity().runOnUiThread(new Runnable() {
            public void run() { showv2r(); }
        });
    }

    public void showCVR() {

        if (!checkIVAdOk() || nVideo2Show <= 0) {
            return;
        }
        adStart(RealConfig.CREATE);
        --nVideo2Show;
        Dayz.validVideoTimer();
        Worker.myActivity().runOnUiThread(new Runnable() {
            public void run() {
                showv2r();
            }
        });
    }

    public boolean checkAble() {
        return (bInitOk && !bPlaying);
    }

    public boolean checkRVAdOk() {
        return (checkAble() && hasReward());
    }

    public boolean checkIVAdOk() {
        return (checkAble() && hasInter());
    }

    private void showEpt() {
        Intent intent = new Intent(Worker.myContext(), EmptyActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Worker.myContext().startActivity(intent);
    }

    public void rvFail() {
        RealConfig.getInstance().af();
        adOver();
    }

    public void adCbk() {
        // callback reads the current state, so it must run before adOver resets it to DEFAULT;
        // reversed, a finished REWARD ad would notify nothing.
        RealConfig.getInstance().callback();
        adOver();
    }

    private void adStart(int aType) {
        bPlaying = true;
        RealConfig.getInstance().changeState(aType);
    }

    private void adOver() {
        RealConfig.getInstance().changeState(RealConfig.DEFAULT);
        bPlaying = false;
    }
}
