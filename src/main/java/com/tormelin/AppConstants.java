package com.tormelin;

/**
 * Fixed values of the app.
 */
public class AppConstants {

    /** The end of a book id that the server marks as no longer valid. */
    public static final String INVALID_ID_SUFFIX = "_invalid";

    /** The keys that request signatures are made with (placeholders; the server stand-in takes any). */
    public static String[] signKeys = {"SIGN_KEY_0", "SIGN_KEY_1", "SIGN_KEY_2", "SIGN_KEY_3"};

    /** Where the smiley pack (a zip of images) is downloaded from: the server stand-in's files in runs and tests. */
    public static String SMILEY_DOWNLOAD_URL = "http://127.0.0.1:8800/files/smiley_image.zip";
}
