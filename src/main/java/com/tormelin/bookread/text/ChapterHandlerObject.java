/*
 * A serializable type with no fields; its fixed serialVersionUID keeps the serialized form stable.
 */
package com.tormelin.bookread.text;

import java.io.Serializable;

/** The chapter that a chapter screen hands back to the reader (result of request 232). */
class ChapterHandlerObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
