/*
 * Pairs the full external path and the full internal path for one relative path. The constructor
 * is package-private, so these objects come from StorageUtils.locate. The exists checks ask the
 * file system on every call.
 */
package com.tormelin.changdulib.util.storage;

import java.io.File;

/** One relative path on both storage roots. */
public class StorageLocation {
    private final String sdcardPath;
    private final String internalPath;

    StorageLocation(String sdcardPath, String internalPath) {
        this.sdcardPath = sdcardPath;
        this.internalPath = internalPath;
    }

    public boolean existsOnSdcard() {
        return new File(sdcardPath).exists();
    }

    public boolean existsInternal() {
        return new File(internalPath).exists();
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public String getInternalPath() {
        return internalPath;
    }
}
