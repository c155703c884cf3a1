/*
 * Starts an Animatable and, after a delay the caller gives, reports completion through a Callback
 * via the supplied Handler. start posts one shared task, and stop removes that task before it runs
 * and reports a stop instead.
 */
package biz.rennefen.ads_sdk;

import android.graphics.drawable.Animatable;
import android.os.Handler;

/**
 * Wrapper class over  AnimatedVectorDrawable to call listeners after animation finishes
 */

public class AVDWrapper {
    private Animatable animation;
    private Handler handler;
    private Callback callback;
    /**
     * A single instance is reused so that removeCallbacks in stop can find it. It reads callback
     * when it runs, so a setCallback made after start still takes effect.
     */
    private Runnable animationDoneTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onAnimationDone();
            }
        }
    };

    public AVDWrapper(Animatable animation, Handler handler, Callback callback) {
        this.animation = animation;
        this.handler = handler;
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public void start(long msec) {
        animation.start();
        // msec is the caller's estimate of the animation length; with 800, onAnimationDone fires
        // about 800 ms after start, whether or not the animation has visibly ended.
        handler.postDelayed(animationDoneTask,msec);
    }

    public void stop() {
        animation.stop();
        // Removing the pending task makes a stopped animation report only onAnimationStopped,
        // never a later onAnimationDone too.
        handler.removeCallbacks(animationDoneTask);
        if(callback != null) {
            callback.onAnimationStopped();
        }
    }



    public static interface Callback {
        void onAnimationDone();
        void onAnimationStopped();
    }
}
