/*
 * Listener side of ScrollPage: a page reports reaching its top, reaching its bottom, and each
 * scroll offset.
 */
package com.hr.yjretail.orderlib.widget;

/**
 * Callbacks a ScrollPage raises. onScrolling also carries the scroll offset.
 */
public interface PageScrollListener {

    void onScrollToTop(ScrollPage page);

    void onScrolling(ScrollPage page, int offset);

    void onScrollToBottom(ScrollPage page);
}
