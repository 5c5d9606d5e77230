/*
 * Static helpers that fade help overlays in and out, posting their view changes to the given
 * handler. Showing a tip is skipped when the view is already visible or when LibConfigure says
 * that tip type is no longer to be shown. Hiding a tip starts a fade-out and sets the view, and
 * the optional root, to GONE when the animation ends. It also clears the tip type's flag at once,
 * so later showHelp calls for that type return early.
 */
package com.cyraren;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.library.util.LibConfigure;
import com.library.util.LogUtil;

public class HelpManager {
    public static final String TAG = "HelpManager";

    /**
     * Tip ids are the keys under which LibConfigure stores each tip's show flag.
     */
    public interface HelpTipsType {
        public int HomeAdd = 1;
        public int HomeTraining = 2;
        public int HomeGroup = 3;
        public int UserCenter = 4;
        public int BBS = 5;
        public int GroupMain = 6;
        public int GroupRank = 7;
    }

    public static void showHelp(final Context context, Handler handler, final View view,
            int type, final View root) {
        // An already visible view is left alone, so repeated calls never restart the fade-in.
        if (view == null || View.VISIBLE == view.getVisibility()) {
            return;
        }
        if (!LibConfigure.isHelpShow(context, type)) {
            return;
        }
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The root is made visible before the tip view starts animating inside it.
                if (root != null) {
                    root.setVisibility(View.VISIBLE);
                }
                view.startAnimation(anim);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void hindHelp(final Context context, final Handler handler, final View view,
            int type, final View root) {
        // Only GONE counts as hidden here, so an INVISIBLE view still runs the fade-out.
        if (view == null || View.GONE == view.getVisibility()) {
            return;
        }

        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The view is set to GONE only after the fade ends, so it stays drawn
                            // while fading.
                            view.setVisibility(View.GONE);
                            if (root != null) {
                                root.setVisibility(View.GONE);
                            }
                            LogUtil.d(TAG, "view gone");
                        }
                    });
                }
            }
        });

        handler.post(new Runnable() {

            @Override
            public void run() {
                view.startAnimation(anim);
            }
        });

        // The flag is cleared before the animation even starts, so the tip counts as seen once
        // hindHelp is called.
        LibConfigure.setHelpShow(context, type, false);
    }
}
