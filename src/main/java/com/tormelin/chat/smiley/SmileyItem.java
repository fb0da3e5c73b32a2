/*
 * A serializable record of three public strings; the fixed serialVersionUID keeps smileys.dat
 * readable across rebuilds as long as the fields stay the same.
 */
package com.tormelin.chat.smiley;

import java.io.Serializable;

/**
 * A smiley: the code that stands for it in text, the name of a bundled drawable for it, and the
 * image file of the downloaded pack.
 */
public class SmileyItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String resName;
    public String imagePath;

    public SmileyItem(String code, String resName, String imagePath) {
        this.code = code;
        this.resName = resName;
        this.imagePath = imagePath;
    }
}
