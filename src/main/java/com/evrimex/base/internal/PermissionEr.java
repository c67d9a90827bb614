/*
 * Asks for runtime permissions in three tiers: must, better and optional. Each tier queues its
 * missing permissions into PermissionUtil's shared pending list. Must permissions are queued
 * whenever any is missing. Better ones are queued only while SPUtil.checkRecommend allows for the
 * request count. Optional ones are queued only when this is the first game. openPermission then
 * sends one combined system request, or calls result.prepared() when nothing is missing. The
 * setters must run before openPermission.
 */
package com.evrimex.base.internal;

import android.app.Activity;

import com.evrimex.base.inter.IPermissionResult;
import com.evrimex.base.util.SPUtil;

public final class PermissionEr {
    /**
     * Unset tiers stay empty, and an empty list counts as fully granted, so they queue nothing.
     */
    private String[] mMustPMS = new String[0];
    private String[] mBetterPMS = new String[0];
    private String[] mOptionalPMS = new String[0];
    /**
     * Read once at construction; the SPUtil.userFirst call in gainOptionalPMS does not change this
     * field.
     */
    private final boolean bFirstGame;
    private int nRequestCount = 1;

    public PermissionEr(Activity activity) {
        // Must come first, because every permission check in PermissionUtil reads this activity.
        PermissionUtil.getInstance().saveActivity(activity);
        bFirstGame = SPUtil.checkFirst();
    }

    /////////////////////////////////////////////////////////////////////////// public interface.
    public void setMustPMS(String[] arrMust) {
        mMustPMS = arrMust;
    }

    public void setBetterPMS(String[] arrRec, int nMaxTime) {
        setBetterPMS(arrRec);
        // The limit only rises: (arr, 3) sets 3, a later (arr, 2) keeps 3, and (arr, 0) keeps the
        // default 1.
        if (nMaxTime > nRequestCount) {
            nRequestCount = nMaxTime;
        }
    }

    public void setBetterPMS(String[] arrRec) {
        mBetterPMS = arrRec;
    }

    public void setOptionalPMS(String[] arrOpt) {
        mOptionalPMS = arrOpt;
    }

    public void openPermission(IPermissionResult result) {
        // All tiers add to one list, so a single request covers them, and a permission named in
        // two tiers is queued twice.
        if (checkMustPMS()) {
            gainMustPMS();
        }
        if (checkBetterPMS()) {
            gainBetterPMS();
        }
        if (checkOptionalPMS()) {
            gainOptionalPMS();
        }
        if (PermissionUtil.getInstance().hasPMS2Get()) {
            PermissionUtil.getInstance().requestPermissions();
        } else {
            // result is only called when nothing was requested; on the request path it is not
            // called here.
            result.prepared();
        }
    }

    /////////////////////////////////////////////////////////////////////////// check permission.
    // 首先，判断必有权限.
    private boolean checkMustPMS() {
        // Also stores the must list in PermissionUtil, which checkMustOk checks again later.
        return !PermissionUtil.getInstance().checkSaveMust(mMustPMS);
    }

    // 然后，判断推荐权限.
    private boolean checkBetterPMS() {
        boolean bPms = PermissionUtil.getInstance().checkHasTotalPMS(mBetterPMS);
        boolean bRec = SPUtil.checkRecommend(nRequestCount);
        return !bPms && bRec;
    }

    // 最后，判断可选权限.
    private boolean checkOptionalPMS() {
        boolean bPms = PermissionUtil.getInstance().checkHasTotalPMS(mOptionalPMS);
        return bFirstGame && !bPms;
    }


    /////////////////////////////////////////////////////////////////////////// gain permission.
    private void gainMustPMS() {
        PermissionUtil.getInstance().getDenyPermissions(mMustPMS);
    }

    private void gainBetterPMS() {
        SPUtil.addRecCount();
        PermissionUtil.getInstance().getDenyPermissions(mBetterPMS);
    }

    private void gainOptionalPMS() {
        SPUtil.userFirst();
        PermissionUtil.getInstance().getDenyPermissions(mOptionalPMS);
    }
}
