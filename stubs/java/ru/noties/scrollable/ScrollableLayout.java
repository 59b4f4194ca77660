// A stand-in for the library ru.noties.scrollable (ScrollableLayout), written from its caller
// ProfileActivity.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A FrameLayout with a collapsing header: it scrolls its own content vertically, from 0 up to
 * the max scroll. A vertical drag first scrolls this layout; dragging up, it collapses the
 * header until the max scroll and then hands the rest of the drag to its children; dragging
 * down, it leaves the drag to its children while the delegate says they can still scroll up,
 * then expands the header. A release after the layout itself was dragged flings it.
 * <p>
 * Children are measured as if the layout were max scroll taller than it is, so that a child
 * that matches the parent still fills the screen once the header is collapsed.
 */
public class ScrollableLayout extends FrameLayout {

    private int mMaxScrollY;
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private OnScrollChangedListener mOnScrollChangedListener;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;

    private int mDownX, mDownY, mLastY;
    /** The gesture has passed the touch slop vertically; this layout may scroll with it. */
    private boolean mIsVertical;
    /** The gesture has passed the touch slop horizontally; it is left to the children. */
    private boolean mIsHorizontal;
    /** The children are receiving the gesture's events. */
    private boolean mChildHasGesture;
    /** This layout scrolled itself during the gesture. */
    private boolean mSelfScrolled;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    /**
     * Sets how far this layout scrolls itself; a current scroll beyond it is brought back.
     */
    public void setMaxScrollY(int maxY) {
        mMaxScrollY = Math.max(0, maxY);
        if (getScrollY() > mMaxScrollY) {
            scrollTo(0, mMaxScrollY);
        }
        requestLayout();
    }

    public int getMaxScrollY() {
        return mMaxScrollY;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    /**
     * Scrolls vertically only, within 0 and the max scroll.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, mMaxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(t, oldt, mMaxScrollY);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mMaxScrollY == 0 || mode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxScrollY, mode));
        setMeasuredDimension(getMeasuredWidth(), Math.min(getMeasuredHeight(), height));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            mScroller.forceFinished(true);
            mDownX = x;
            mDownY = mLastY = y;
            mIsVertical = mIsHorizontal = mSelfScrolled = false;
            mChildHasGesture = true;
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            } else {
                mVelocityTracker.clear();
            }
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (!mIsVertical && !mIsHorizontal) {
                    int dx = Math.abs(x - mDownX);
                    int dy = Math.abs(y - mDownY);
                    if (dy > mTouchSlop && dy > dx) {
                        mIsVertical = true;
                    } else if (dx > mTouchSlop) {
                        mIsHorizontal = true;
                    }
                }
                if (mIsVertical) {
                    int consumed = consumable(mLastY - y);
                    mLastY = y;
                    if (consumed != 0) {
                        if (mChildHasGesture) {
                            dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
                            mChildHasGesture = false;
                        }
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        scrollTo(0, getScrollY() + consumed);
                        mSelfScrolled = true;
                        return true;
                    }
                    if (!mChildHasGesture) {
                        // The rest of the drag goes to the children, started afresh where the
                        // finger is.
                        dispatchCopy(ev, MotionEvent.ACTION_DOWN);
                        mChildHasGesture = true;
                    }
                } else {
                    mLastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!mChildHasGesture) {
                    if (action == MotionEvent.ACTION_UP && mSelfScrolled) {
                        fling();
                    }
                    return true;
                }
                break;
            }
        }
        return !mChildHasGesture || super.dispatchTouchEvent(ev);
    }

    /**
     * How much of a drag of delta pixels (positive when the finger moves up) this layout takes
     * for itself.
     */
    private int consumable(int delta) {
        int scrollY = getScrollY();
        if (delta > 0) {
            return Math.min(delta, mMaxScrollY - scrollY);
        }
        if (delta < 0 && !childCanScrollUp()) {
            return Math.max(delta, -scrollY);
        }
        return 0;
    }

    private boolean childCanScrollUp() {
        return mCanScrollVerticallyDelegate != null
                && mCanScrollVerticallyDelegate.canScrollVertically(-1);
    }

    private void dispatchCopy(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    private void fling() {
        mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
        int velocityY = (int) mVelocityTracker.getYVelocity();
        if (Math.abs(velocityY) < mMinFlingVelocity) {
            return;
        }
        // A fling towards the top only opens the header when the content is at its own top.
        if (velocityY > 0 && childCanScrollUp()) {
            return;
        }
        mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mMaxScrollY);
        invalidate();
    }
}
