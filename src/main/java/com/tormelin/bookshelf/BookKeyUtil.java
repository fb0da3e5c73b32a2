/*
 * Maps an id, URL or path to its storage key through StringDigester; a null input gives null
 * without digesting.
 */
package com.tormelin.bookshelf;

import com.tormelin.changdulib.util.digest.StringDigester;

/** The key a book's records and caches are kept under: the MD5 of its id, URL or path. */
public class BookKeyUtil {

    public static String toKey(String idOrPath) {
        return idOrPath == null ? null : new StringDigester().digest(idOrPath);
    }
}
