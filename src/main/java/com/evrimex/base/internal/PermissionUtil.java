/*
 * Singleton that holds the activity used for permission checks, the last saved must list, and a
 * list of pending permissions. Callers fill the pending list with getDenyPermissions and test
 * hasPMS2Get. requestPermissions then drains the list into one request with code 12. checkMustOk
 * checks the saved must list again, and showUserSetting shows a toast and opens this app's system
 * settings page.
 */
package com.evrimex.base.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtil {
    private static PermissionUtil instance = null;
    private List<String> mMustRequestPMSList;
    private final List<String> mNeedRequestPMSList = new ArrayList<>();
    private Activity mActivity;

    /**
     * Created on first call and kept for the life of the process.
     */
    public static PermissionUtil getInstance() {
        if (null == instance) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public boolean checkMustOk() {
        // Before checkSaveMust has run the list is null, which verifyPermissions treats as
        // granted.
        return verifyPermissions(mMustRequestPMSList);
    }

    public void showUserSetting() {
        showWarn();
        turn2Setting();
    }

    /////////////////////////////////////////////////////////////////////////// working.
    protected void saveActivity(Activity activity) {
        mActivity = activity;
    }

    protected boolean checkHasTotalPMS(String[] arrNec) {
        return verifyPermissions(Arrays.asList(arrNec));
    }

    protected void getDenyPermissions(String[] list) {
        for (String permission : list) {
            // Only denied permissions are added; duplicates are not filtered out.
            if (needPMSGranted(permission)) {
                mNeedRequestPMSList.add(permission);
            }
        }
    }

    protected boolean hasPMS2Get() {
        return mNeedRequestPMSList.size() > 0;
    }

    protected void requestPermissions() {
        String[] arrPMS = mNeedRequestPMSList.toArray(new String[0]);
        // Cleared before requesting, so the next round starts from an empty list.
        mNeedRequestPMSList.clear();
        ActivityCompat.requestPermissions(mActivity, arrPMS, 12);
    }

    protected boolean checkSaveMust(String[] pms) {
        // The list wraps the caller's array, so later changes to that array show up in
        // checkMustOk.
        mMustRequestPMSList = Arrays.asList(pms);
        return checkMustOk();
    }

    /////////////////////////////////////////////////////////////////////////// inner working.
    private boolean verifyPermissions(List<String> list) {
        // An empty or null list means nothing needs granting, so it passes.
        if (list == null || list.size() == 0) {
            return true;
        }
        for (String permission : list) {
            if (needPMSGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True means the permission still needs to be granted.
     */
    private boolean needPMSGranted(String permission) {
        int result = ActivityCompat.checkSelfPermission(mActivity, permission);
        // Any result other than PERMISSION_DENIED counts as granted.
        return (PackageManager.PERMISSION_DENIED == result);
    }

    private void showWarn() {
        String msg = "应用缺少运行时的必须权限，会导致运行异常！" +
                "请手动打开相应权限，或者重新进入游戏授权。";
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    private void turn2Setting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        mActivity.startActivity(intent);
    }
}
