/*
 * Builds and caches fade animation sets for views: a one-off 600 ms fade-out, and 200 ms fade-out
 * and fade-in legs that are chained with postDelayed into single and double blinks. Every set
 * lives in a static field and is rebuilt only when it is null or, for blinks, when a different
 * view asks. The getters return null while the shared application context is null. clean() drops
 * all cached sets so the next getter call builds fresh ones.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class MyAnimations {

    /**
     * Length in milliseconds of one fade leg, so a single blink takes 400 ms and a double blink
     * 800 ms.
     */
    public final static int BLINK_HALF_DURATION = 200;

    /**
     * The views whose listeners are wired into the cached blinkOut and blinkIn sets; the getters
     * compare against these to decide whether to rebuild.
     */
    private static View blinkView;
    private static View blinkInView;

    /**
     * Read by the blackout listener when the fade ends, and assigned only while that set is being
     * built.
     */
    private static Runnable callback;

    /**
     * Read once when the class loads, so a context set later is not seen here.
     */
    static Context   context = Application.mApplicationContext;


    private static AnimationSet blackout    = null;
    private static AnimationSet blinkOut    = null;
    private static AnimationSet blinkIn     = null;


    /**
     * Returns a 600 ms fade from opaque to clear that shows the view as it starts, hides it as it
     * ends and then runs the callback. The view and callback are captured only on the first build,
     * so later calls get the cached set with the original ones.
     */
    public static AnimationSet getBlackOutAnimation(final View v, Runnable cb) {

        if (blackout == null) {
            if (context == null) return null;

            callback = cb;

            final View vFinal = v;

            blackout = new AnimationSet(context, null);
            blackout.addAnimation( new AlphaAnimation(1.0f, 0.0f) );
            blackout.setDuration(600);
            blackout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (vFinal != null) {
                        vFinal.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (vFinal != null) {
                        vFinal.setVisibility(View.INVISIBLE);
                    }
                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return blackout;
    }


    public static void startBlinkView(View v) {

        final AnimationSet out = MyAnimations.getBlinkOutAnimation(v);
        final AnimationSet in = MyAnimations.getBlinkInAnimation(v);

        ColorDrawable viewColor = null;
        try {
            // A background that is not a ColorDrawable throws here and is ignored, and so does a
            // null one, leaving the fallback colour black.
            viewColor = (ColorDrawable) v.getBackground();
        } catch (Exception ex) {
        }
        final int finalColorId = (viewColor != null) ? viewColor.getColor() : Color.BLACK;

        // The view is black for the whole blink, and its old colour is put back after both legs.
        v.setBackgroundColor(Color.BLACK);
        v.startAnimation(out);

        final View vFinal = v;
        final AnimationSet finalIn = in;

        // Fade-out runs from 0 to 200 ms, and this starts the fade-in at 200 ms, just as it ends.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                vFinal.startAnimation(finalIn);
            }
        }, BLINK_HALF_DURATION);

        // At 400 ms the fade-in has finished, so restoring the colour here does not change it
        // mid-blink.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                vFinal.setBackgroundColor(finalColorId);
            }
        }, BLINK_HALF_DURATION * 2);
    }


    /**
     * Plays out, in, out, in at 0, 200, 400 and 600 ms with the same two cached sets, then clears
     * the background to transparent at 800 ms instead of restoring the old colour.
     */
    public static void startDoubleBlinkView(View v) {

        final AnimationSet out = MyAnimations.getBlinkOutAnimation(v);
        final AnimationSet in = MyAnimations.getBlinkInAnimation(v);

        final int finalColorId = Color.TRANSPARENT;

        v.setBackgroundColor(Color.BLACK);
        v.startAnimation(out);

        final View vFinal = v;
        final AnimationSet finalIn = in;

        v.postDelayed(new Runnable() {
            @Override
            public void run() {

                vFinal.startAnimation(finalIn);
            }
        }, BLINK_HALF_DURATION);

        final AnimationSet finalOut = out;

        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                vFinal.startAnimation(finalOut);
            }
        }, BLINK_HALF_DURATION * 2);

        v.postDelayed(new Runnable() {
            @Override
            public void run() {

                vFinal.startAnimation(finalIn);
            }
        }, BLINK_HALF_DURATION * 3);

        v.postDelayed(new Runnable() {
            @Override
            public void run() {

                vFinal.setBackgroundColor(finalColorId);

            }
        }, BLINK_HALF_DURATION * 4);

    }

    public static AnimationSet getBlinkOutAnimation(final View v) {
        // Each blink getter remembers the view its set was built for, so asking for the same view
        // again reuses the cached set.
        if (blinkOut == null || v != blinkView)
        {
            // With no context no set is built, and null is returned.
            if (context == null) return null;

            blinkView = v;

            blinkOut = new AnimationSet(context, null);
            blinkOut.addAnimation( new AlphaAnimation(1.0f, 0.0f) );
            blinkOut.setDuration(BLINK_HALF_DURATION);
            blinkOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The listeners act on the view the set was built with.
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (v != null) {
                        // GONE, not INVISIBLE, so the view also gives up its layout space between
                        // legs until the fade-in makes it visible again.
                        v.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return blinkOut;
    }

    /**
     * Mirror of the fade-out getter: 0 to 1 alpha over 200 ms, hidden as it starts and visible
     * once it ends, cached per view in blinkInView.
     */
    public static AnimationSet getBlinkInAnimation(final View v) {
        if (blinkIn == null || v != blinkInView)
        {
            if (context == null) return null;

            blinkInView = v;

            blinkIn = new AnimationSet(context, null);
            blinkIn.addAnimation( new AlphaAnimation(0.0f, 1.0f) );
            blinkIn.setDuration(BLINK_HALF_DURATION);
            blinkIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (v != null) {
                        v.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return blinkIn;
    }

    /**
     * The remembered views are kept, but null sets make each getter build anew on its next call.
     */
    public static void clean() {
        // they're recreated when needed
        blackout = null;
        blinkOut = null;
        blinkIn = null;
    }
}
