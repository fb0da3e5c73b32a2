/*
 * An eagerly built singleton holding one flag that starts true. Nothing in this class changes the
 * flag, so isInputLimitEnabled returns true.
 */
package com.tormelin;

/**
 * Switches for features that a build may turn on or off.
 */
public class FeatureConfig {
    private static final FeatureConfig INSTANCE = new FeatureConfig();

    /** Whether text boxes (the reader's search keyword) limit how long the input may be. */
    private boolean inputLimitEnabled = true;

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    public boolean isInputLimitEnabled() {
        return inputLimitEnabled;
    }
}
