/*
 * Plain mutable holder of one form's paging state; its public fields have no checks, so whoever
 * fills them keeps pageIndex, pageSize and recordNum consistent.
 */
package com.tormelin.zone.style;

import com.tormelin.zone.style.view.FormView;

/**
 * The paging of a form that shows one page of the server's records: the next page is pageIndex +
 * 1 of pageSize records, loaded by buttonAction into formView. listIndex is the form's place in
 * the list, tabIndex the tab of the page that holds it.
 */
public class ListPager {
    public int listIndex;
    public int tabIndex;
    public int pageIndex;
    public int pageSize;
    public int recordNum;
    public String buttonAction;
    public FormView formView;
}
