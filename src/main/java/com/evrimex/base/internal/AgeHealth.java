/*
 * Covers the activity with a black full-screen layout as soon as it is constructed. showHealth
 * then shows an age-rating image for a number of seconds before clearing it and starting the app
 * through Kite. A negative time skips the image and starts at once. The delay runs on a
 * main-looper Handler, so clearing the views and starting the app happen on the UI thread.
 */
package com.evrimex.base.internal;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrimex.base.Kite;
import com.evrimex.base.R;

public final class AgeHealth {
    private final Activity mActivity;
    private RelativeLayout mZyLayout = null;
    /**
     * Bound to the main looper so removeAllViews touches views on the UI thread; message 1 is the
     * only one acted on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                mZyLayout.removeAllViews();
                startGame();
            }
        }
    };

    public AgeHealth(Activity activity) {
        mActivity = activity;
        initLayout();
    }

    private void initLayout() {
        mZyLayout = new RelativeLayout(mActivity);
        // Done in the constructor, so creating an AgeHealth replaces whatever the activity was
        // showing.
        mActivity.setContentView(mZyLayout);
        mZyLayout.setBackgroundColor(Color.parseColor("#000000"));
    }

    public void showHealth(int nTime) {
        // Zero is not negative: the image is added and the message is sent with no delay, so it is
        // cleared almost at once.
        if(nTime < 0){
            startGame();
        }else{
            showTipPhoto();
            closeTips(nTime);
        }
    }

    private void showTipPhoto() {
        ImageView imageView = new ImageView(mActivity);
        // Portrait uses the vertical image; any other orientation uses the horizontal one.
        if (checkIsShu()) {
            imageView.setImageResource(R.drawable.age_v_12);
        } else {
            imageView.setImageResource(R.drawable.age_h_12);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred horizontally only, so the image sits at the top of the layout.
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mZyLayout.addView(imageView, lp);
    }

    private boolean checkIsShu() {
        int orientation = mActivity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void startGame() {
        Kite.getIns().startApp();
    }

    private void closeTips(int nTime) {
        // The time is in seconds: nTime 3 gives a 3000 ms delay before message 1.
        mHandler.sendEmptyMessageDelayed(1, nTime * 1000);
    }
}
