/*
 * Holds two related views, plus the root they were inflated in when one is set. Equality and
 * hashing use only the two views, so the root does not affect them.
 */
package com.lantalio.atom.pub.common.view;

import android.view.View;
import android.view.ViewGroup;

public class ViewPair<F extends View, S extends View> {
    public ViewGroup root;
    public final F first;
    public final S second;

    public ViewPair(final F first, final S second) {
        super();
        this.first = first;
        this.second = second;
    }

    /**
     * Returns this so a factory can build and set the root in one expression.
     */
    public ViewPair<F, S> setRoot(final ViewGroup root) {
        this.root = root;
        return this;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ViewPair) {
            final ViewPair<?, ?> p;
            try {
                p = (ViewPair<?, ?>) o;
            } catch (final ClassCastException e) {
                return false;
            }
            // Two pairs are equal when both views match by equals; the root is not compared.
            return first.equals(p.first) && second.equals(p.second);
        } else {
            return false;
        }
    }

    /**
     * Combines the two views' hashes with the 17/31 scheme; the root is left out to match equals.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 17;
        result = PRIME * result + first.hashCode();
        result = PRIME * result + second.hashCode();
        return result;
    }

    /**
     * 快速生产{@link ViewPair #create(View, View)}的方法
     */
    public static <F extends View, S extends View> ViewPair<F, S> create(final F f, final S s) {
        return new ViewPair<F, S>(f, s);
    }
}
