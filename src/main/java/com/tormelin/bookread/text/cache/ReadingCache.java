package com.tormelin.bookread.text.cache;

/**
 * The state of a book the reader had open (path, chapter, drawn page), kept so that reopening it
 * starts from the cached screen.
 */
public class ReadingCache {
}
