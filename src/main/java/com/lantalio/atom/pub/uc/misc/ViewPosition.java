/*
 * Four placement constants with no fields or behavior of their own.
 */
package com.lantalio.atom.pub.uc.misc;

public enum ViewPosition {
    TOP, CENTER, BOTTOM, SINGLE
}
