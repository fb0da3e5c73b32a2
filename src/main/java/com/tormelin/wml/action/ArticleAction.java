/*
 * Pairs a chapter with the volume it sits in, both fixed at construction, and reads the chapter's
 * name from the chapter item when asked.
 */
package com.tormelin.wml.action;

import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.novelzone.VolumeInfo;

/**
 * The "article" action of an online book's page: the chapter it opens, with its volume.
 */
public class ArticleAction {
    private final ChapterItem chapterItem;
    private final VolumeInfo volume;

    public ArticleAction(ChapterItem chapterItem, VolumeInfo volume) {
        this.chapterItem = chapterItem;
        this.volume = volume;
    }

    public ChapterItem getChapterItem() {
        return chapterItem;
    }

    public VolumeInfo getVolume() {
        return volume;
    }

    /** The chapter's name. */
    public String getChapter() {
        // Needs a non-null chapterItem; the name is read on each call and not cached.
        return chapterItem.getChapterName();
    }
}
