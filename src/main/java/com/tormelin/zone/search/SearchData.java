/*
 * One row of the search list: a type code that SearchAdapter switches on, plus a payload whose
 * class depends on that type.
 */
package com.tormelin.zone.search;

public class SearchData {
	public static final int TYPE_BLANK = 0x000000;
	public static final int TYPE_SPACER = 0x000001;

	public static final int TYPE_GROUP_TITLE = 0x000010;
	public static final int TYPE_GROUP_STATUS = 0x000011;

	public static final int TYPE_BOOK_PLAIN = 0x000110;
	public static final int TYPE_BOOK = 0x000111;

	public static final int TYPE_HISTORY = 0x001001;
	public static final int TYPE_SERVICE = 0x001000;
	
	public static final int TYPE_PORTAL_STYLE4 = 0x001100;

	public static final int FLAG_NO_ICON = 0x100000;

	/**
	 * STATE_COLLAPSED is 0x100100 and STATE_EXPANDED is 0x110100; they differ only in FLAG_EXTRA,
	 * so XOR with it toggles between them.
	 */
	public static final int STATE_COLLAPSED = FLAG_NO_ICON | 0x000100;
	public static final int STATE_EXPANDED = FLAG_NO_ICON | 0x010100;
	public static final int FLAG_EXTRA = 0x010000;

	/**
	 * Shares bit 0x10 with the group and book types, so SearchAdapter.isEnabled reports those rows
	 * as disabled.
	 */
	public static final int FLAG_DISABLED = 0x000010;

	public int type;
	public Object payload = null;

	public SearchData(int type, Object payload) {
		this.type = type;
		this.payload = payload;
	}

	@Override
	public String toString() {
		return "SearchData [type=" + type + ", keyword=" + payload + "]";
	}
}
