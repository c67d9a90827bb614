package com.evrimex.base.internal;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by ABaseAd in place of an ad that is missing or out of quota: reports onAdEmpty and
 * closes.
 */
public final class EmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RealConfig.getInstance().ae();
        finish();
    }
}
