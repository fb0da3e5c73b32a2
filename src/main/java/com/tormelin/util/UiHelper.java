package com.tormelin.util;

/**
 * The holder of the app's UI settings.
 */
public class UiHelper {
}
