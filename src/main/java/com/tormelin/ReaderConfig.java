/*
 * One mutable static field whose value is 0 until something assigns it.
 */
package com.tormelin;

/**
 * The reader mode that diffCfg.ini gives.
 */
public class ReaderConfig {
    public static int readerMode = 0;
}
