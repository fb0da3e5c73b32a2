/*
 * An eagerly built singleton whose flag starts false; nothing in this class changes it, so
 * isMenuInText returns false.
 */
package com.tormelin;

/**
 * How the reader shows its menu: drawn by the text view itself, or as the separate mask view
 * over it.
 */
public class ReadMenuConfig {
    private static final ReadMenuConfig INSTANCE = new ReadMenuConfig();

    private boolean menuInText = false;

    public static ReadMenuConfig getInstance() {
        return INSTANCE;
    }

    public boolean isMenuInText() {
        return menuInText;
    }
}
