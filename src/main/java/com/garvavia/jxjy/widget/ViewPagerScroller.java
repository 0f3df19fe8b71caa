/*
 * A Scroller that ignores the duration it is asked for and always uses mScrollDuration.
 * initViewPagerScroll puts it into a ViewPager's private scroller field by reflection, so that
 * pager's animated page changes take that long.
 */
package com.garvavia.jxjy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 放慢 ViewPager 翻页速度的 Scroller：initViewPagerScroll 通过反射替换 ViewPager 的 mScroller
 */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration = 800;// 翻页时长（毫秒）

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both startScroll forms use mScrollDuration, so a page change takes 800 ms whatever
        // duration the pager computed.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // This depends on ViewPager declaring a field named mScroller. If it cannot be set,
            // the exception is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
