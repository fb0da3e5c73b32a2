/*
 * Holds one chapter entry of the action 1009 answer together with its book id, with every field
 * final. The constructor copies each field of the entry once, turning isFree into its opposite,
 * needBuy. The getters only read.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.netprotocol.ProtocolData;

/**
 * A chapter of an online book, as the chapter list (action 1009) gives it: its place, id and
 * name, whether it must be bought before it can be read, the link of its text, and for an audio
 * book its sound file.
 */
public class ChapterItem {
    private final String bookId;
    private final int chapterIndex;
    private final String chapterId;
    private final String chapterName;
    private final boolean needBuy;
    private final String audioUrl;
    private final int audioLength;
    private final String href;

    /**
     * info must not be null; its fields are read once here, so reassigning them later does not
     * reach this item.
     */
    public ChapterItem(String bookId, ProtocolData.Response_1009_PandaChapterInfoForBinary info) {
        this.bookId = bookId;
        this.chapterIndex = info.index;
        this.chapterId = info.chapterId;
        this.chapterName = info.chapterName;
        this.needBuy = !info.isFree;
        this.audioUrl = info.audioUrl;
        this.audioLength = info.audioLength;
        this.href = info.href;
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    /** Whether the chapter is locked until it is bought. */
    public boolean isNeedBuy() {
        return needBuy;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    /** The sound file's length in seconds (audio books). */
    public int getAudioLength() {
        return audioLength;
    }

    /** The link of the chapter's text; none for a locked chapter. */
    public String getHref() {
        return href;
    }
}
