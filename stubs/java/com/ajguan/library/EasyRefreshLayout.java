// Stand-in for EasyRefreshLayout (com.ajguan.library, not served): pull-to-refresh around one content child with a refresh header.
package com.ajguan.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends ViewGroup {

    /**
     * onLoadMore is never called in this stub, whereas the library calls it when the list reaches
     * its end under a load-more model.
     */
    public interface EasyEvent {
        // 上拉加载更多
        void onLoadMore();

        // 下拉刷新开始
        void onRefreshing();
    }

    private static final float DRAG_RATE = 0.5f;

    private final List<EasyEvent> mEvents = new ArrayList<>();
    private final int mTouchSlop;
    private final int mRefreshDistance;
    private View mHeaderView;
    private State mState = State.RESET;
    private boolean mEnablePullToRefresh = true;
    private int mOffset;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
    }

    /**
     * The model is ignored, so this stub has no load-more footer or trigger, whereas in the
     * library the model decides whether and how load more fires.
     */
    public void setLoadMoreModel(LoadModel loadModel) {
    }

    public void addEasyEvent(EasyEvent event) {
        mEvents.add(event);
    }

    public void setEnablePullToRefresh(boolean enable) {
        mEnablePullToRefresh = enable;
    }

    public void setRefreshHeadView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 结束刷新：头部显示完成后收回
     */
    public void refreshComplete() {
        if (mState != State.REFRESHING) return;
        mState = State.COMPLETE;
        if (mHeaderView instanceof IRefreshHeader) {
            ((IRefreshHeader) mHeaderView).complete();
        }
        animateTo(0);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) return getChildAt(i);
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + paddingH, widthMeasureSpec), resolveSize(height + paddingV, heightMeasureSpec));
        // 内容充满本布局，头部按自身高度
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - paddingH, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - paddingV, MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - paddingH, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        View content = getContentView();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        // 头部紧贴在内容上方
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(), left + mHeaderView.getMeasuredWidth(), top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (!isEnabled() || content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(content, ev.getY());
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (!isEnabled() || content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkDrag(content, ev.getY());
                }
                if (mDragging) {
                    int offset = (int) Math.max(0, (ev.getY() - mDownY - mTouchSlop) * DRAG_RATE);
                    moveTo(offset);
                    if (mState == State.RESET && offset > 0) {
                        mState = State.PULL;
                        if (mHeaderView instanceof IRefreshHeader) {
                            ((IRefreshHeader) mHeaderView).pull();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return mDragging;
    }

    // 内容到顶时下拉开始拖动
    private void checkDrag(View content, float y) {
        float dy = y - mDownY;
        boolean canPull = mEnablePullToRefresh && (mState == State.RESET || mState == State.PULL);
        if (canPull && dy > mTouchSlop && !content.canScrollVertically(-1)) {
            mDragging = true;
            if (mAnimator != null) mAnimator.cancel();
        }
    }

    // 松手：超过刷新距离就刷新，否则收回
    private void release() {
        if (mState != State.PULL) return;
        if (mOffset >= mRefreshDistance) {
            mState = State.REFRESHING;
            animateTo(mRefreshDistance);
            if (mHeaderView instanceof IRefreshHeader) {
                ((IRefreshHeader) mHeaderView).refreshing();
            }
            for (EasyEvent event : new ArrayList<>(mEvents)) {
                event.onRefreshing();
            }
        } else {
            animateTo(0);
        }
    }

    private void moveTo(int offset) {
        int last = mOffset;
        int delta = offset - mOffset;
        mOffset = offset;
        View content = getContentView();
        if (content != null) content.offsetTopAndBottom(delta);
        if (mHeaderView != null) mHeaderView.offsetTopAndBottom(delta);
        if (mHeaderView instanceof IRefreshHeader) {
            ((IRefreshHeader) mHeaderView).onPositionChange(offset, last, mRefreshDistance, mDragging, mState);
        }
    }

    private void animateTo(int target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(animation -> moveTo((Integer) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 收回到顶后复位
                if (!canceled && target == 0 && mState != State.REFRESHING) {
                    mState = State.RESET;
                    if (mHeaderView instanceof IRefreshHeader) {
                        ((IRefreshHeader) mHeaderView).reset();
                    }
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) mAnimator.cancel();
        // 收回途中被打断时直接复位
        if (mState == State.COMPLETE) {
            moveTo(0);
            mState = State.RESET;
        }
        super.onDetachedFromWindow();
    }
}
