/*
 * Holds one process-wide flag in a static field; volatile makes a value set on one thread visible
 * to readers on others.
 */
package com.tormelin.common;

/**
 * Whether the measured text styles (paint metrics, line heights) that the reader keeps are still
 * good: a change of the reading settings marks them invalid, and whoever lays out text next
 * measures again and marks them valid.
 */
public class StyleCache {
    private static volatile boolean invalid;

    public static void setInvalid(boolean value) {
        invalid = value;
    }

    public static boolean isInvalid() {
        return invalid;
    }
}
