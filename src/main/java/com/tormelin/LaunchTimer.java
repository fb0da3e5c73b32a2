package com.tormelin;

/**
 * Times of the app's start: when it started, and how long the reader took to open after it.
 */
public class LaunchTimer {
    /** Set by ApplicationInit.onCreate. */
    public static long startTime;
    /** Milliseconds from the start until the reader opened. */
    public static long readerOpenCost;
}
