package com.tormelin;

/**
 * Flags that hold for the whole app while it runs.
 */
public class GlobalFlags {
    /** Whether shown text goes through ApplicationInit.textConverter (simplified/traditional). */
    public static boolean convertText = false;
}
