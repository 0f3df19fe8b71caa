// Stand-in for the support library's ViewPager (replaces r7's, adds setPageTransformer): pages from a PagerAdapter side by side, one page wide each, paged by touch or setCurrentItem.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This stub keeps no saved state and handles no key events, whereas the library's ViewPager
 * restores its current item after the activity is recreated and pages with the arrow keys.
 */
public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        /**
         * The pages are moving: position is the page at the left edge, positionOffset (0..1) and
         * positionOffsetPixels how far the next page has come in.
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        /**
         * SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or SCROLL_STATE_SETTLING.
         */
        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        /**
         * position: the page's place relative to the shown page, 0 shown, -1 one page to the
         * left, 1 one page to the right.
         */
        void transformPage(View page, float position);
    }

    /** A page the adapter has made: its position and the adapter's object for it. */
    private static class ItemInfo {
        Object object;
        int position;
    }

    private static final int MAX_SETTLE_DURATION = 600;
    private static final int MIN_FLING_VELOCITY_DP = 400;
    private static final int MIN_FLING_DISTANCE_DP = 25;

    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // decelerates: 1 - (1 - t)^5
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    /**
     * Fixed at one page on each side in this stub, so at most three pages exist at once; the
     * library's ViewPager lets setOffscreenPageLimit change it, with a default of 1.
     */
    private final int mOffscreenPageLimit = 1;
    private OnPageChangeListener mOnPageChangeListener;
    private PageTransformer mPageTransformer;
    private boolean mReverseDrawingOrder;
    private int mScrollState = SCROLL_STATE_IDLE;
    /** True until the first layout after attaching: the scroll position is set there. */
    private boolean mFirstLayout = true;
    /** True while populate runs from onMeasure: pages are added without a new layout request. */
    private boolean mInLayout;

    /** Scrolls the pages while settling; ViewPagerScroller (the app's) replaces it by reflection. */
    private Scroller mScroller;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final int mMinFlingDistance;
    private VelocityTracker mVelocityTracker;
    private int mActivePointerId = -1;
    private float mInitialMotionX;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private boolean mIsUnableToDrag;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    };

    private final Runnable mSettleStep = new Runnable() {
        @Override
        public void run() {
            if (mScrollState != SCROLL_STATE_SETTLING) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                pageScrolled(getScrollX());
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            completeScroll();
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, INTERPOLATOR);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinFlingDistance = (int) (MIN_FLING_DISTANCE_DP * density);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            if (!mFirstLayout) {
                populate();
            }
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * reverseDrawingOrder: draw the pages from the last to the first (the earlier page on top).
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
        mReverseDrawingOrder = reverseDrawingOrder;
        setChildrenDrawingOrderEnabled(transformer != null);
        if (transformer != null && !mFirstLayout) {
            transformPages();
        }
        invalidate();
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /**
     * Shows the page at item, scrolling smoothly once the pager has been laid out.
     */
    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !mFirstLayout, false, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (!always && mCurItem == item && mItems.size() != 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean selectionChanged = mCurItem != item;
        if (mFirstLayout) {
            // Not laid out yet: the first layout scrolls to the item.
            mCurItem = item;
            if (selectionChanged && mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(item);
            }
            requestLayout();
        } else {
            populate(item);
            scrollToItem(item, smoothScroll, velocity, selectionChanged);
        }
    }

    private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean selectionChanged) {
        // Every page is one client width here, with no gap. The library's ViewPager sizes each
        // page by its adapter's getPageWidth and adds the setPageMargin gap.
        int destX = getClientWidth() * item;
        if (smoothScroll) {
            smoothScrollTo(destX, velocity);
            if (selectionChanged && mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(item);
            }
        } else {
            if (selectionChanged && mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(item);
            }
            mScroller.abortAnimation();
            scrollTo(destX, 0);
            pageScrolled(destX);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    /**
     * Scrolls to x with mScroller, one step per animation frame; velocity (px/s) of a fling
     * shortens the time.
     */
    private void smoothScrollTo(int x, int velocity) {
        int sx = getScrollX();
        int dx = x - sx;
        if (dx == 0) {
            completeScroll();
            return;
        }
        int width = Math.max(1, getClientWidth());
        float pages = Math.min(1f, Math.abs(dx) / (float) width);
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = Math.round(3000f * Math.abs(dx) / velocity);
        } else {
            duration = (int) (200 + 200 * pages);
        }
        duration = Math.min(duration, MAX_SETTLE_DURATION);
        setScrollState(SCROLL_STATE_SETTLING);
        mScroller.startScroll(sx, getScrollY(), dx, 0, duration);
        removeCallbacks(mSettleStep);
        postOnAnimation(mSettleStep);
    }

    /**
     * Ends a settle: jumps to where it was going, goes idle and makes the pages around the
     * current one.
     */
    private void completeScroll() {
        removeCallbacks(mSettleStep);
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        int destX = getClientWidth() * mCurItem;
        if (getScrollX() != destX) {
            scrollTo(destX, 0);
            pageScrolled(destX);
        }
        setScrollState(SCROLL_STATE_IDLE);
        populate();
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void dataSetChanged() {
        int count = mAdapter.getCount();
        boolean needPopulate = mItems.size() < count && mItems.size() < mOffscreenPageLimit * 2 + 1;
        int newCurItem = mCurItem;
        boolean updating = false;
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                i--;
                if (!updating) {
                    mAdapter.startUpdate(this);
                    updating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (ii.position == mCurItem) {
                    newCurItem = Math.max(0, Math.min(mCurItem, count - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (updating) {
            mAdapter.finishUpdate(this);
        }
        sortItems();
        if (needPopulate) {
            if (mFirstLayout) {
                mCurItem = newCurItem;
            } else {
                setCurrentItemInternal(newCurItem, false, true, 0);
            }
            requestLayout();
        }
    }

    private void populate() {
        populate(mCurItem);
    }

    /**
     * Makes the pages within the offscreen limit around newCurrentItem, destroys the others,
     * and tells the adapter which page is shown.
     */
    private void populate(int newCurrentItem) {
        mCurItem = newCurrentItem;
        if (mAdapter == null) {
            return;
        }
        // Pages are made once the pager is attached (the adapter may look the pager up by id).
        if (getWindowToken() == null) {
            return;
        }
        int count = mAdapter.getCount();
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        mAdapter.startUpdate(this);
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                i--;
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
        sortItems();
        ItemInfo current = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, current != null ? current.object : null);
        mAdapter.finishUpdate(this);
    }

    private void sortItems() {
        Collections.sort(mItems, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo a, ItemInfo b) {
                return a.position - b.position;
            }
        });
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mInLayout) {
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSettleStep);
        mScroller.abortAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = Math.max(0, getClientWidth());
        int childHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        mInLayout = true;
        populate();
        mInLayout = false;
        int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && !mFirstLayout) {
            // Keep the current page in view at the new width.
            removeCallbacks(mSettleStep);
            mScroller.abortAnimation();
            scrollTo(getClientWidth() * mCurItem, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childWidth = getClientWidth();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            int left = getPaddingLeft() + childWidth * ii.position;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (mFirstLayout) {
            mFirstLayout = false;
            scrollToItem(mCurItem, false, 0, false);
        } else if (mPageTransformer != null) {
            transformPages();
        }
    }

    /**
     * The pages have moved to scroll position xpos: tells the listener and the transformer.
     */
    private void pageScrolled(int xpos) {
        int width = getClientWidth();
        if (width <= 0) {
            return;
        }
        int position = xpos / width;
        int offsetPixels = xpos - position * width;
        onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
    }

    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        if (mPageTransformer != null) {
            transformPages();
        }
    }

    private void transformPages() {
        int width = getClientWidth();
        if (width <= 0) {
            return;
        }
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float position = (child.getLeft() - getPaddingLeft() - scrollX) / (float) width;
            mPageTransformer.transformPage(child, position);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Children in page order (reversed if asked), so the transformer's overlaps stack right.
        ArrayList<View> children = new ArrayList<>();
        for (int c = 0; c < childCount; c++) {
            children.add(getChildAt(c));
        }
        Collections.sort(children, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                int diff = a.getLeft() - b.getLeft();
                return mReverseDrawingOrder ? -diff : diff;
            }
        });
        return indexOfChild(children.get(i));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            endDrag();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (mIsBeingDragged) {
                return true;
            }
            if (mIsUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                mIsUnableToDrag = false;
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    // Catch the pages while they settle.
                    removeCallbacks(mSettleStep);
                    mScroller.abortAnimation();
                    startDrag();
                } else {
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dx = x - mLastMotionX;
                float xDiff = Math.abs(dx);
                float yDiff = Math.abs(y - mLastMotionY);
                if (dx != 0 && canScroll(this, false, (int) dx, (int) x, (int) y)) {
                    // A page's own content scrolls sideways there: leave the gesture to it.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    mIsUnableToDrag = true;
                    return false;
                }
                if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
                    startDrag();
                    mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
                } else if (yDiff > mTouchSlop) {
                    mIsUnableToDrag = true;
                }
                if (mIsBeingDragged) {
                    performDrag(x);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        trackVelocity(ev);
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mSettleStep);
                mScroller.abortAnimation();
                populate();
                mInitialMotionX = mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                if (!mIsBeingDragged) {
                    float xDiff = Math.abs(x - mLastMotionX);
                    float yDiff = Math.abs(ev.getY(index) - mLastMotionY);
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        startDrag();
                        mLastMotionX = x - mInitialMotionX > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
                    }
                }
                if (mIsBeingDragged) {
                    performDrag(x);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity(mActivePointerId);
                    int index = ev.findPointerIndex(mActivePointerId);
                    float x = index >= 0 ? ev.getX(index) : mLastMotionX;
                    int totalDelta = (int) (x - mInitialMotionX);
                    int target = determineTargetPage(velocity, totalDelta);
                    setCurrentItemInternal(target, true, true, velocity);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    scrollToItem(mCurItem, true, 0, false);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                mLastMotionX = ev.getX(index);
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                int index = ev.findPointerIndex(mActivePointerId);
                if (index >= 0) {
                    mLastMotionX = ev.getX(index);
                }
                break;
        }
        return true;
    }

    private void startDrag() {
        mIsBeingDragged = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endDrag() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        mActivePointerId = -1;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == mActivePointerId) {
            // The finger that dragged went up: go on with another one.
            int newIndex = index == 0 ? 1 : 0;
            mLastMotionX = ev.getX(newIndex);
            mActivePointerId = ev.getPointerId(newIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    /**
     * Moves the pages with the finger, no further than the first and last page.
     */
    private void performDrag(float x) {
        float delta = mLastMotionX - x;
        mLastMotionX = x;
        int width = getClientWidth();
        float scrollX = getScrollX() + delta;
        float max = width * (mAdapter.getCount() - 1);
        // The scroll stops at the first and last page without any overscroll feedback, whereas the
        // library's ViewPager draws an edge glow there.
        scrollX = Math.max(0, Math.min(scrollX, max));
        // Keep the fraction for the next move.
        mLastMotionX += scrollX - (int) scrollX;
        scrollTo((int) scrollX, getScrollY());
        pageScrolled((int) scrollX);
    }

    /**
     * The page to settle on when the finger lets go: a fling goes on to the next page in its
     * direction, a slow release goes to the page that shows the most.
     */
    private int determineTargetPage(int velocity, int totalDelta) {
        int width = Math.max(1, getClientWidth());
        int scrollX = getScrollX();
        int page = scrollX / width;
        float offset = (scrollX - page * width) / (float) width;
        int target;
        if (Math.abs(totalDelta) > mMinFlingDistance && Math.abs(velocity) > mMinFlingVelocity) {
            target = velocity > 0 ? page : page + 1;
        } else {
            // This stub rounds at half a page. The library's ViewPager uses 0.4 or 0.6 depending
            // on whether the drag moved ahead of or behind the current item.
            target = offset >= 0.5f ? page + 1 : page;
        }
        return Math.max(0, Math.min(target, mAdapter.getCount() - 1));
    }

    /**
     * Whether v or a view under (x, y) inside it can scroll sideways by dx.
     */
    private boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }
}
