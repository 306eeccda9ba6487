/*
 * Contract for one scrollable page, paired with PageScrollListener for its edge events.
 */
package com.hr.yjretail.orderlib.widget;

/**
 * A scrolling page that says whether it holds the first screen and tells its PageScrollListeners
 * when it reaches its top or bottom.
 */
public interface ScrollPage {

    boolean isFirstScreen();

    void setListener(PageScrollListener listener);
}
