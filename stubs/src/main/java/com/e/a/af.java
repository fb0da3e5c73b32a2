// Stand-in for the animation library's ValueAnimator (com.e.a.af in the renamed library), over
// android.animation.ValueAnimator.
package com.e.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class af extends a_2 {

    /** AnimatorUpdateListener: told each new value. */
    public interface b {
        void a(af animator);
    }

    private final ValueAnimator animator;
    private final List<b> updateListeners = new ArrayList<b>();

    private af(ValueAnimator animator) {
        this.animator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                for (b listener : new ArrayList<b>(updateListeners)) {
                    listener.a(af.this);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                for (a_3 listener : new ArrayList<a_3>(listeners)) {
                    listener.a(af.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator a) {
                for (a_3 listener : new ArrayList<a_3>(listeners)) {
                    listener.b(af.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                for (a_3 listener : new ArrayList<a_3>(listeners)) {
                    listener.c(af.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator a) {
                for (a_3 listener : new ArrayList<a_3>(listeners)) {
                    listener.d(af.this);
                }
            }
        });
    }

    public static af ofFloat(float... values) {
        return new af(ValueAnimator.ofFloat(values));
    }

    public af setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** addUpdateListener. */
    public void a(b listener) {
        updateListeners.add(listener);
    }

    /** removeUpdateListener. */
    public void b(b listener) {
        updateListeners.remove(listener);
    }

    /** getAnimatedValue. */
    public Object u() {
        return animator.getAnimatedValue();
    }

    @Override
    public boolean f() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}
