/*
 * BasePagerTab with the default text-only tabs and no behaviour of its own.
 */
package com.garvavia.jxjy.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 课程、考试页的标签栏（全部/已学习/学习中/未开始 等），见 BasePagerTab
 */
public class PagerTab extends BasePagerTab {

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
