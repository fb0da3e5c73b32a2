// Stand-in for the animation library's Animator (com.e.a.a_2 in the renamed library): the base of
// its value animator, with the listener told when an animation starts, repeats, ends or is
// cancelled.
package com.e.a;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 {

    /** AnimatorListener: a start, b repeat, c end, d cancel. */
    public interface a_3 {
        void a(a_2 animator);

        void b(a_2 animator);

        void c(a_2 animator);

        void d(a_2 animator);
    }

    final List<a_3> listeners = new ArrayList<a_3>();

    /** addListener. */
    public void a(a_3 listener) {
        listeners.add(listener);
    }

    /** isRunning. */
    public abstract boolean f();

    public abstract void start();

    public abstract void cancel();
}
