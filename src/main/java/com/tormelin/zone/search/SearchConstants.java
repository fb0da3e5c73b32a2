/*
 * Holds the string key under which the search keyword is passed.
 */
package com.tormelin.zone.search;

public interface SearchConstants {
	String KEYWORD = "keyword";
}
