package com.tormelin.core;

/**
 * Follows where the user reads in a book (the reader keeps one per book it has open).
 */
public class ReadTracker {
}
