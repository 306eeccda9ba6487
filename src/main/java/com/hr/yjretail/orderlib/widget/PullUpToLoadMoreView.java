/*
 * Two-page vertical pager: children are stacked top to bottom and the group scrolls between offset
 * 0 (page 0) and its own height (page 1). ScrollPage descendants report edge events that set atTop
 * and atBottom, and a drag is intercepted only when page 0's content is at its bottom and the
 * finger moves up, or page 1's content is at its top and the finger moves down. While intercepted
 * the drag moves the group at half speed; on release a fast fling or a drag past dragOffsetY
 * switches pages, otherwise it snaps back, with a Scroller animating either way.
 */
package com.hr.yjretail.orderlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class PullUpToLoadMoreView extends ViewGroup {
    public static String CLASS_NAME = "com.hr.yjretail.orderlib.widget.PullUpToLoadMoreView";

    private float dragOffsetY;

    /**
     * Fling speed in pixels per second that switches pages regardless of drag distance.
     */
    private int minVelocity = 5000;

    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private Scroller scroller =new Scroller(getContext());

    public PullUpToLoadMoreView(Context context) {
        super(context);
        initialize();
    }

    public PullUpToLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PullUpToLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public interface PageChangeListener{
        void onPageChanged(int page);
    }

    private PageChangeListener pageChangeListener;
    public void setOnPageChangeListener(PageChangeListener listener){
        this.pageChangeListener = listener;
    }

    private void initialize(){
        // Default drag threshold of 70dp, for example 210px on a density-3 screen.
        dragOffsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        // Posted so it runs after children are attached; until then touchSlop is 0 and no child
        // listeners exist.
        post(new Runnable() {
            @Override
            public void run() {
                registerChildListeners(PullUpToLoadMoreView.this);
                // 触发滑动的最小距离
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            }

            // Recurses through nested groups but stops at the first ScrollPage on each branch.
            public void registerChildListeners(ViewGroup group){

                for(int i=0; i < group.getChildCount(); ++i){
                    View v = group.getChildAt(i);
                    if(v instanceof ScrollPage){
                        ((ScrollPage)v).setListener(new PageScrollListener() {
                            @Override
                            public void onScrollToTop(ScrollPage page) {
                                // Only the lower page reaching its top arms the pull-down back to
                                // page 0.
                                if(! page.isFirstScreen()){
                                    atTop = true;
                                }


                            }

                            @Override
                            public void onScrollToBottom(ScrollPage page) {
                                // Only the upper page reaching its bottom arms the pull-up to page
                                // 1.
                                if(page.isFirstScreen()){
                                    atBottom = true;
                                }
                            }

                            @Override
                            public void onScrolling(ScrollPage page, int offset) {
                                // Any scroll away from the edge disarms the flag for that page.
                                if(page.isFirstScreen()){
                                    atBottom = false;
                                }else{
                                    atTop = false;
                                }

                            }
                        });
                    }else if(v instanceof ViewGroup){
                        registerChildListeners((ViewGroup)v);
                    }
                }

            }


        });
    }
    public void setDragOffsetY(float dragOffsetY) {
        this.dragOffsetY = dragOffsetY;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Clears any no-intercept request left by a child, so onInterceptTouchEvent keeps running
        // for every event.
        requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(event);
    }
    private int lastTouchY;
    private  boolean intercepted;
    private int touchSlop;
    private int currentPage = 0;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int evY = (int)ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = evY;
                break;

            case MotionEvent.ACTION_MOVE:
                // A positive distance means the finger moved up.
                int distance = lastTouchY - evY;
                if(currentPage == 0 && atBottom){
                    if(distance > 0 && distance >=touchSlop) {
                        intercepted = true;
                    }
                }

                else if(currentPage == 1 && atTop){
                    if(distance < 0 && (Math.abs(distance) >= touchSlop)){
                        intercepted = true;
                    }
                }
                lastTouchY = evY;
                break;
        }
        // Stays true once set, until onTouchEvent resets it on up or cancel.
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int evY = (int)ev.getY();

        velocityTracker.addMovement(ev);
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                // Clamped so scrollY stays within 0..getHeight(), then halved; a 40px upward move
                // at scrollY 0 scrolls by 20.
                int distance = (lastTouchY - evY);
                if(getScrollY() + distance < 0){
                    distance = 0;
                }
                if(getScrollY() + distance > getHeight()){
                    distance = getHeight() - getScrollY();
                }
                scrollBy(0, distance / 2);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepted = false;
                // Units of 1000 give pixels per second, matching minVelocity.
                velocityTracker.computeCurrentVelocity(1000);

                // 垂直方向的速度,向下为正数,向上为负数
                float yV = velocityTracker.getYVelocity();
                if(currentPage == 0){

                    // With dragOffsetY 210, releasing at scrollY 250 moves to page 1, while 150
                    // snaps back unless the upward fling is faster than 5000.
                    if((yV < 0 && yV < -minVelocity) || getScrollY() > dragOffsetY ){
                        smoothScrollTo(getHeight());
                        currentPage = 1;
                        if(pageChangeListener != null){
                            pageChangeListener.onPageChanged(currentPage);
                        }
                    }else{
                        smoothScrollTo(0);
                    }
                }else{
                    // Mirror rule: with height 1000 and dragOffsetY 210, releasing at 700 (below
                    // 790) returns to page 0, while 850 stays on page 1.
                    if((yV > 0 && yV > minVelocity) || getScrollY() < (getHeight() - dragOffsetY)){
                        smoothScrollTo(0);
                        currentPage = 0;
                        if(pageChangeListener != null){
                            pageChangeListener.onPageChanged(currentPage);
                        }
                    }else{
                        smoothScrollTo(getHeight());
                    }
                }
                break;
        }
        lastTouchY = evY;
        // Always consumes the event, so the rest of an intercepted gesture comes here.
        return true;
    }





    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with the group's own specs, so a match_parent child gets the
        // group's full height, one page each.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentHeight = 0;
        for(int i=0; i<getChildCount(); ++i){

            View view = getChildAt(i);

            // Each child starts where the previous one ended; r - l is the group's width.
            view.layout(0, currentHeight, r - l, currentHeight + view.getMeasuredHeight());
            currentHeight += view.getMeasuredHeight();
        }
    }


    private void smoothScrollTo(int destY)
    {

        int scrollY = getScrollY();
        int delta = destY - scrollY;

        // Uses the Scroller's default duration; computeScroll applies each frame.
        scroller.startScroll(getScrollX(), getScrollY(), 0, delta);
        invalidate();

    }

    /**
     * Does not call the page-change listener.
     */
    public void resetToFirstPage(){
        smoothScrollTo(0);
        currentPage = 0;

    }

    private boolean atTop = false;
    private boolean atBottom = false;

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void computeScroll() {

        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keeps requesting redraws until the Scroller finishes.
            postInvalidate();
        }
    }
}
