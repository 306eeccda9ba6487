/*
 * ScrollView that tells its listeners, during a finger drag, whether the user is pulling against
 * the top or the bottom edge or scrolling in between; PullUpToLoadMoreView uses these events to
 * decide when to take over the drag. Direction comes from the change in touch Y since the previous
 * event.
 */
package com.hr.yjretail.orderlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class PageScrollView extends ScrollView implements ScrollPage {
    private float lastY;


    public PageScrollView(Context context) {
        super(context);
    }


    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private List<PageScrollListener> listeners;

    /**
     * Adds rather than replaces, so each call registers one more listener; the list is created on
     * first use.
     */
    @Override
    public void setListener(PageScrollListener listener){
        if(listeners == null){
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Listeners read this to tell the upper page (true) from the lower one.
     */
    private boolean firstScreen;

    @Override
    public boolean isFirstScreen() {
        return firstScreen;
    }

    /**
     * 是否占据了第一屏的位置
     */
    public void setFirstScreen(boolean firstScreen){
        this.firstScreen = firstScreen;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if(listeners != null){
                    View innerView = getChildAt(0);
                    int innerHeight = innerView.getHeight();
                    int height = getHeight();
                    int currScrollY = getScrollY();
                    // A positive Y change means the finger moves down, pulling the content toward
                    // its top.
                    if(ev.getY() - lastY > 0){
                        if(currScrollY == 0){
                            notifyScrollToTop();
                        }else{
                            notifyScrolling(currScrollY);
                        }
                    }else{
                        // Remaining content below the viewport; for example, with content 2000,
                        // view 800 and scroll 1200 it is 0, so the bottom is reported. Content no
                        // taller than the view always counts as at the bottom.
                        int distance = innerHeight - (height + currScrollY);
                        if(distance <= 0 || innerHeight <= height) {
                            notifyScrollToBottom();
                        }else{
                            notifyScrolling(currScrollY);
                        }
                    }
                }
                lastY = ev.getY();
                break;


        }
        boolean ret = super.onTouchEvent(ev);
        // ScrollView asks its parent not to intercept once it starts dragging; clearing that
        // request after each event lets the enclosing pager still intercept.
        requestDisallowInterceptTouchEvent(false);
        return ret;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(listeners != null){
            // Also fires for flings and programmatic scrolls, so listeners see movement away from
            // an edge even without a drag.
            notifyScrolling(t);
        }
    }

    private void notifyScrollToTop(){
        for(PageScrollListener listener:listeners){
            listener.onScrollToTop(this);
        }
    }

    private void notifyScrollToBottom(){
        for(PageScrollListener listener:listeners){
            listener.onScrollToBottom(this);
        }
    }

    private void notifyScrolling(int offset){
        for (PageScrollListener listener:listeners){
            listener.onScrolling(this, offset);
        }
    }


}
