/*
 * Runs the launcher's steps in order, each one calling the next: privacy consent, then the
 * permission request, then the age tip, which hands off to the game. Consent that is already
 * stored skips the prompt, and a denied must permission ends the launcher instead.
 */
package com.evrimex.base.internal;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.evrimex.base.Kite;
import com.evrimex.base.inter.IPermissionResult;
import com.evrimex.base.inter.IUserChoose;
import com.evrimex.base.util.SPUtil;

/**
 * The launcher: privacy, then permissions, then the age tip, then the game through Kite.
 */
public final class StartActivity extends Activity implements IUserChoose, IPermissionResult {
    private static final String PRIVACY_URL = "https://privacy.example/policy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be ready before checkAgree reads the stored consent.
        SPUtil.initSp(this);
        // Kite keeps this activity so that the game can later be started from it and this one
        // finished.
        Kite.getIns().saveActivity(this);
        if (SPUtil.checkAgree()) {
            agree();
        } else {
            PolicyDialog dialog = new PolicyDialog(this);
            dialog.createContent(PRIVACY_URL);
            dialog.showPrivacy(this, 2);
        }
    }

    @Override
    public void agree() {
        // There are three permission groups. StartTest shows all three asked on the first game,
        // and only the must group on later launches once the better group has been asked.
        PermissionEr permissionEr = new PermissionEr(this);
        permissionEr.setMustPMS(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        permissionEr.setBetterPMS(new String[]{Manifest.permission.READ_PHONE_STATE});
        permissionEr.setOptionalPMS(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        permissionEr.openPermission(this);
    }

    @Override
    public void refuse() {
        finish();
    }

    @Override
    public void prepared() {
        new AgeHealth(this).showHealth(3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 12 is the code of this launcher's own request, which StartTest checks. Results with any
        // other code are left to the base class.
        if (requestCode != 12) {
            return;
        }
        if (PermissionUtil.getInstance().checkMustOk()) {
            prepared();
        } else {
            PermissionUtil.getInstance().showUserSetting();
            finish();
        }
    }
}
