/*
 * BasePagerTab with the default text-only tabs and nothing changed.
 */
package com.garvavia.jxjy.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下载、错题页的两项标签栏，见 BasePagerTab
 */
public class PagerTab_1 extends BasePagerTab {

    public PagerTab_1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
