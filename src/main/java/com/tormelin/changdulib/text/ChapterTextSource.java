/*
 * TextReader implements both methods; start and end are byte offsets, and an empty or reversed
 * range yields nothing there.
 */
package com.tormelin.changdulib.text;

import java.util.List;

/** Text of a chapter taken out between two byte offsets, as a note or a shared passage needs it. */
public interface ChapterTextSource {
    String getText(long start, long end);

    List<String> getLines(long start, long end);
}
