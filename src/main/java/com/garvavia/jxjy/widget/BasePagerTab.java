/*
 * Builds one equal-width tab per page of a ViewPager's adapter and keeps the tabs in step with the
 * pager. setViewPager needs the adapter already set. It puts an internal OnPageChangeListener on
 * the pager, which updates the selected tab and the indicator, then forwards each event to the
 * listener given through setOnPageChangeListener. Subclasses change how a tab is built through
 * createTab and how selection looks through markTab. updateTabs calls markTab for every tab on
 * each selection. The indicator is drawn in dispatchDraw from the scrolled page and its offset, so
 * it slides between tabs while the pager scrolls.
 */
package com.garvavia.jxjy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 绑定的标签栏（PagerTab、PagerTab_1、PagerTabIcon 共用）：每页一个等宽标签，标题取自
 * adapter.getPageTitle；点击标签切换到该页；选中的标签变色，底部指示条跟随翻页移动；
 * ViewPager 的翻页事件转发给 setOnPageChangeListener 设置的监听器
 */
public abstract class BasePagerTab extends LinearLayout {

    protected static final int TEXT_COLOR = 0xFF666666;
    protected static final int SELECT_TEXT_COLOR = 0xFF01AFEC;

    private ViewPager mViewPager;
    /**
     * Receives each page event after this bar has updated itself; may be null.
     */
    private ViewPager.OnPageChangeListener mDelegateListener;
    /**
     * The page whose tab is marked as selected.
     */
    private int mSelectedPosition;
    /**
     * The page the indicator starts from, paired with mScrollOffset, the fraction 0..1 of the way
     * toward the next page as reported by onPageScrolled.
     */
    private int mScrollPosition;
    private float mScrollOffset;
    private Paint mIndicatorPaint = new Paint();
    /**
     * 2 dp in pixels.
     */
    private int mIndicatorHeight;

    public BasePagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorPaint.setColor(SELECT_TEXT_COLOR);
        mIndicatorHeight = dp(2);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // This replaces any listener already on the pager, so page events must be observed through
        // this class's setOnPageChangeListener instead.
        viewPager.setOnPageChangeListener(mPageListener);
        // Clears tabs from an earlier call, so calling this again rebuilds the bar for the current
        // adapter.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // The page count is read now, so pages added to the adapter later get no tab until
        // setViewPager runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = createTab(i, adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the bar's width equally; four pages each get a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts from the pager's current item, so a pager already on page 2 shows tab 2 selected
        // with the bar under it.
        mSelectedPosition = viewPager.getCurrentItem();
        mScrollPosition = mSelectedPosition;
        mScrollOffset = 0;
        updateTabs();
        // 首先显示的页也算选中：等 ViewPager 建好各页后再通知一次，页面据此装入数据
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // The listener may be set after setViewPager, as long as that happens before this
                // posted runnable runs.
                if (mDelegateListener != null) {
                    mDelegateListener.onPageSelected(mViewPager.getCurrentItem());
                }
            }
        });
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    /** 建一个标签视图，默认是居中的文字 */
    protected View createTab(int position, CharSequence title) {
        // Subclasses that call this and cast the result rely on it being a TextView, as markTab
        // here does.
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(0, dp(10), 0, dp(10));
        return tab;
    }

    /** 按选中与否改变标签的样子 */
    protected void markTab(View tab, int position, boolean selected) {
        ((TextView) tab).setTextColor(selected ? SELECT_TEXT_COLOR : TEXT_COLOR);
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            // setSelected also switches any selected-state drawables on the tab, besides markTab's
            // explicit styling.
            tab.setSelected(i == mSelectedPosition);
            markTab(tab, i, i == mSelectedPosition);
        }
        invalidate();
    }

    protected int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skips drawing when there are no tabs, or when the pager reports a page beyond the tabs
        // built.
        if (mScrollPosition < getChildCount()) {
            View tab = getChildAt(mScrollPosition);
            // The bar moves by that share of one tab width. On a tab 200 px wide at offset 0.25,
            // left is that tab's left edge plus 50 px.
            float left = tab.getLeft() + mScrollOffset * tab.getWidth();
            canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tab.getWidth(), getHeight(), mIndicatorPaint);
        }
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the indicator moves during a scroll; tab colours change in onPageSelected.
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resetting the offset snaps the bar under the selected tab, even if a scroll callback
            // left it partway.
            mSelectedPosition = position;
            mScrollPosition = position;
            mScrollOffset = 0;
            updateTabs();
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    };
}
