package com.evrimex.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Keeps the launcher activity and opens the game from it.
 */
public final class Kite {
    private static Kite instance = null;
    private Activity mActivity;

    public static Kite getIns() {
        if (instance == null) {
            instance = new Kite();
        }
        return instance;
    }

    public void saveActivity(Activity activity) {
        mActivity = activity;
    }

    public void startApp() {
        // The game activity is reached by name, as Worker reaches Unity.
        Intent intent = new Intent();
        intent.setClassName(mActivity, "com.unity3d.player.UnityPlayerActivity");
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
