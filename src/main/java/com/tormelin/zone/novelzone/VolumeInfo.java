/*
 * An immutable record of one volume in a chapter list. The constructor sets all five fields and
 * the getters only read them.
 */
package com.tormelin.zone.novelzone;

/**
 * A volume of an online book's chapter list: its name, its number among the volumes, how many
 * chapters a volume holds, and the first and last chapter index in it.
 */
public class VolumeInfo {
    private final String volumeName;
    private final int volumeCount;
    private final int volumeSize;
    /**
     * beginIndex and endIndex are stored exactly as given. Nothing here checks that begin is at
     * most end.
     */
    private final int beginIndex;
    private final int endIndex;

    public VolumeInfo(String volumeName, int volumeCount, int volumeSize, int beginIndex, int endIndex) {
        this.volumeName = volumeName;
        this.volumeCount = volumeCount;
        this.volumeSize = volumeSize;
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
    }

    public String getVolumeName() {
        return volumeName;
    }

    /** The volume's number, from 1. */
    public int getVolumeCount() {
        return volumeCount;
    }

    public int getVolumeSize() {
        return volumeSize;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
