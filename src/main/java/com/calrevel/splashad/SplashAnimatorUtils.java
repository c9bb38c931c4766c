/*
 * Builds ObjectAnimators that change a view's alpha and vertical translation, then delays them or
 * groups them into one AnimatorSet. Values from ofAlpha or ofTranslationY go into of, and each
 * helper returns the Animator it configured. A result can therefore be given a start delay and
 * then passed on to together.
 */
package com.calrevel.splashad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Small builders for the splash logo and slogan animations.
 */
public class SplashAnimatorUtils {

    public static Animator of(View view, PropertyValuesHolder... values) {
        return ObjectAnimator.ofPropertyValuesHolder(view, values);
    }

    public static Animator of(View view, Interpolator interpolator, PropertyValuesHolder... values) {
        Animator animator = of(view, values);
        animator.setInterpolator(interpolator);
        return animator;
    }

    public static PropertyValuesHolder ofAlpha(float... values) {
        return PropertyValuesHolder.ofFloat(View.ALPHA, values);
    }

    public static PropertyValuesHolder ofTranslationY(float... values) {
        return PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, values);
    }

    /**
     * AnimatorSet.setInterpolator applies to every child, so it replaces any interpolator that of
     * gave the animators passed here.
     */
    public static Animator together(Interpolator interpolator, Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setInterpolator(interpolator);
        return set;
    }

    public static Animator getAnimatorWithDelay(Animator animator, long delay) {
        animator.setStartDelay(delay);
        return animator;
    }
}
