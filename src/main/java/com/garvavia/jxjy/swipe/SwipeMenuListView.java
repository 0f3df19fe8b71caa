/*
 * Wraps any adapter in a SwipeMenuAdapter and decides, for each touch, whether it is a sideways
 * swipe on a row. handleSwipe runs in both the intercept and the touch-event pass. ACTION_DOWN
 * picks the row under the finger and closes another open row, and the first move past the touch
 * slop settles the direction. Horizontal moves then drive that row's setOffset, and the release
 * opens or closes the menu. Taps on menu items come back through SwipeMenuAdapter to
 * onMenuItemClick.
 */
package com.garvavia.jxjy.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可左滑出菜单的 ListView：行左滑超过菜单一半宽度松手即展开，点击菜单项回调 OnMenuItemClickListener；
 * 行的普通点击（OnItemClickListener）不受影响
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mTouchSlop;
    private int mTouchState;
    private float mDownX;
    private float mDownY;
    private int mStartOffset;
    private SwipeMenuLayout mTouchView;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /** 菜单项被点击：先收起这一行，再回调调用者 */
    void onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // The menu view's parent is the row's SwipeMenuLayout, so the row slides shut before the
        // listener hears of the click.
        if (view.getParent() instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) view.getParent()).smoothCloseMenu();
        }
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 返回 true 表示此事件属于一次横向滑动，由本类处理 */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Off the rows pointToPosition gives INVALID_POSITION, getChildAt then returns
                // null, and touched stays null, so nothing can be swiped.
                View child = getChildAt(position - getFirstVisiblePosition());
                SwipeMenuLayout touched = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // 按下别的行时收起已展开的行
                if (mTouchView != null && mTouchView != touched && mTouchView.isOpen()) {
                    mTouchView.smoothCloseMenu();
                }
                mTouchView = touched;
                // Keeps the offset at touch-down, so dragging an open row moves it on from where
                // it is.
                mStartOffset = touched != null ? touched.getOffset() : 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mTouchState == TOUCH_STATE_NONE) {
                    // Vertical is tested first, so a move past the slop on both axes at once
                    // counts as a scroll, and the rest of that gesture stays with the ListView.
                    if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (Math.abs(dx) > mTouchSlop && mTouchView != null
                            && mTouchView.getMenuView().getMenuWidth() > 0) {
                        mTouchState = TOUCH_STATE_X;
                        // Stops parent views from taking the rest of this gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // 取消列表自身的按下/长按状态，这次触摸不再算作点击
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // dx is negative when the finger goes left, so dragging 100 px left from a
                    // closed row asks for offset 100; setOffset clamps it.
                    mTouchView.setOffset((int) (mStartOffset - dx));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchState = TOUCH_STATE_NONE;
                    // Opens only past half the menu width: with 240 px, 121 opens and 120 closes.
                    if (mTouchView.getOffset() > mTouchView.getMenuView().getMenuWidth() / 2) {
                        mTouchView.smoothOpenMenu();
                    } else {
                        mTouchView.smoothCloseMenu();
                    }
                    // Consuming the release keeps the list from also treating it as a tap on the
                    // row.
                    return true;
                }
                mTouchState = TOUCH_STATE_NONE;
                return false;
        }
        return false;
    }
}
