package com.tormelin.payment;

/**
 * A task that views post to run later.
 */
public abstract class BaseRunnable implements Runnable {
}
