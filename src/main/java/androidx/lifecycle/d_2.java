/*
 * Extends r_2 with four empty default callbacks that take an s_2 owner, so implementers override
 * only what they need.
 */
package androidx.lifecycle;

public interface d_2 extends r_2 {
    default void d(s_2 lifecycleOwner) {
    }

    default void f(s_2 lifecycleOwner) {
    }

    default void n(s_2 lifecycleOwner) {
    }

    default void o(s_2 lifecycleOwner) {
    }
}
