package com.tormelin.setting;

/**
 * The reader's settings (page mode, turn mode, orientation, colours), as the text reader keeps
 * them in its settingContent field. Its members come with the reader's settings work.
 */
public class ReadSettings {
}
