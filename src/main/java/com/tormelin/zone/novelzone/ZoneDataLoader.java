package com.tormelin.zone.novelzone;

/**
 * Loads a book's zone data (comments, votes) in the background while the reader is open.
 */
public class ZoneDataLoader {
}
