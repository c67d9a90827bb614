package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.evrimex.ad.Dayz;
import com.evrimex.base.inter.ICallback;
import com.evrimex.base.internal.RealConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stand-in for the Unity game's activity, which is not rebuilt here. Its start plays the part of
 * the game's start-up script: ad setup, an ICallback that forwards each callback to the game by
 * name, and the remote config.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Dayz.initUtil(this);
        RealConfig.getInstance().bindConfig((ICallback) Dayz.buildProxy("com.evrimex.base.inter.ICallback",
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Dayz.unitySendMessage("AdManager", method.getName(), "");
                        return null;
                    }
                }));
        Dayz.initConfig(true);
    }
}
