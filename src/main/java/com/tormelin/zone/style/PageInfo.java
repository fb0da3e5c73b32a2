/*
 * Mutable record handed to StyleCallback.load and back to its listener, naming which form a page
 * belongs to.
 */
package com.tormelin.zone.style;

/**
 * Where the paging of a form stands: the form (its index within its style item), the page last
 * loaded, the page size, the records the server has and the action that loads a page.
 */
public class PageInfo {
    public int index;
    public int pageIndex;
    public int pageSize;
    public int recordNum;
    public String buttonAction;
}
