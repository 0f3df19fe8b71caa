/*
 * A ViewPager that ignores all touch input, so pages change only through setCurrentItem calls,
 * such as those from a tab bar.
 */
package com.garvavia.jxjy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指左右滑动翻页的 ViewPager（页面里有左滑删除的列表），只靠标签栏切换页面
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets children such as swipeable list rows receive horizontal drags.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here means swipes that reach the pager itself are not consumed and never
        // turn the page.
        return false;
    }
}
