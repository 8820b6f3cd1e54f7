// Small working replacement for the Leonids particle library, which no registry here serves: it emits
// ImageViews of a drawable into a parent view from an emitter's edge, moves them with a random speed
// and an acceleration, fades them out and removes each once its time to live ends.
package com.plattysoft.leonids;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private static final long FRAME = 33;

    private final Activity mActivity;
    private final ViewGroup mParent;
    private final int mMaxParticles;
    private final int mDrawableResId;
    private final long mTimeToLive;
    private final List<Particle> mParticles = new ArrayList<>();
    private final Random mRandom = new Random();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private float mAccelerationX;
    private float mAccelerationY;
    private float mMinSpeedX;
    private float mMaxSpeedX;
    private float mMinSpeedY;
    private float mMaxSpeedY;
    private long mFadeOut;
    private Interpolator mFadeInterpolator;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive, int parentViewId) {
        mActivity = activity;
        mParent = activity.findViewById(parentViewId);
        mMaxParticles = maxParticles;
        mDrawableResId = drawableResId;
        mTimeToLive = timeToLive;
    }

    /** acceleration in px/ms², angle in degrees clockwise from the x axis (90 is down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        // Acceleration is used as raw pixels per ms², with no density scaling; Leonids reads it in
        // dips and converts it to pixels.
        mAccelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        mAccelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    /** speeds in px/ms. */
    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        // These speeds are used as raw pixels per ms, where Leonids treats them as dips per ms and
        // scales them by screen density.
        mMinSpeedX = speedMinX;
        mMaxSpeedX = speedMaxX;
        mMinSpeedY = speedMinY;
        mMaxSpeedY = speedMaxY;
        return this;
    }

    /** the particle fades out over the last millisecondsBeforeEnd of its life. */
    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        mFadeOut = millisecondsBeforeEnd;
        mFadeInterpolator = interpolator;
        return this;
    }

    public void emitWithGravity(final View emitter, final int gravity, final int particlesPerSecond) {
        final long start = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            private long mEmitted;

            @Override
            public void run() {
                if (mActivity.isFinishing() || !mParent.isShown()) {
                    cancel();
                    return;
                }
                long now = SystemClock.uptimeMillis();
                long due = (now - start) * particlesPerSecond / 1000;
                for (; mEmitted < due; mEmitted++) {
                    if (mParticles.size() < mMaxParticles) mParticles.add(emit(emitter, gravity, now));
                }
                update(now);
                mHandler.postDelayed(this, FRAME);
            }
        });
    }

    /** stops emitting and removes every particle. */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        for (Particle p : mParticles) mParent.removeView(p.mView);
        mParticles.clear();
    }

    private Particle emit(View emitter, int gravity, long now) {
        int[] from = new int[2];
        int[] parent = new int[2];
        emitter.getLocationInWindow(from);
        mParent.getLocationInWindow(parent);
        float x = from[0] - parent[0];
        float y = from[1] - parent[1];
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                x += mRandom.nextFloat() * emitter.getWidth();
                break;
            case Gravity.BOTTOM:
                x += mRandom.nextFloat() * emitter.getWidth();
                y += emitter.getHeight();
                break;
            default:
                switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.RIGHT:
                        x += emitter.getWidth();
                        // fall through
                    case Gravity.LEFT:
                        y += mRandom.nextFloat() * emitter.getHeight();
                        break;
                    default:
                        x += emitter.getWidth() / 2f;
                        y += emitter.getHeight() / 2f;
                }
        }
        // Each particle is its own ImageView added to the parent, unlike Leonids, which draws all
        // particles on one view it adds.
        ImageView view = new ImageView(mActivity);
        view.setImageResource(mDrawableResId);
        mParent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Particle p = new Particle(view, x, y, now);
        p.mSpeedX = mMinSpeedX + mRandom.nextFloat() * (mMaxSpeedX - mMinSpeedX);
        p.mSpeedY = mMinSpeedY + mRandom.nextFloat() * (mMaxSpeedY - mMinSpeedY);
        return p;
    }

    private void update(long now) {
        for (Iterator<Particle> it = mParticles.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            long t = now - p.mBorn;
            if (t >= mTimeToLive) {
                mParent.removeView(p.mView);
                it.remove();
                continue;
            }
            p.mView.setTranslationX(p.mX + p.mSpeedX * t + mAccelerationX * t * t / 2);
            p.mView.setTranslationY(p.mY + p.mSpeedY * t + mAccelerationY * t * t / 2);
            long fadeStart = mTimeToLive - mFadeOut;
            if (mFadeOut > 0 && t > fadeStart) {
                float fade = (float) (t - fadeStart) / mFadeOut;
                p.mView.setAlpha(1 - (mFadeInterpolator != null ? mFadeInterpolator.getInterpolation(fade) : fade));
            }
        }
    }

    private static class Particle {
        final ImageView mView;
        final float mX;
        final float mY;
        final long mBorn;
        float mSpeedX;
        float mSpeedY;

        Particle(ImageView view, float x, float y, long born) {
            mView = view;
            mX = x;
            mY = y;
            mBorn = born;
        }
    }
}
