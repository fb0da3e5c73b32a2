package com.tormelin;

/**
 * Fixed values of the app.
 */
public class AppConstants {

    /** The keys that request signatures are made with (placeholders; the server stand-in takes any). */
    public static String[] signKeys = {"SIGN_KEY_0", "SIGN_KEY_1", "SIGN_KEY_2", "SIGN_KEY_3"};
}
