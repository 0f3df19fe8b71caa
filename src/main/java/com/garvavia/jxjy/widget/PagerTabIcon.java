/*
 * Tabs with an icon above the title. createTab tightens the default padding to make room for the
 * icon. markTab adds to the base colour change by swapping each tab's top drawable between a
 * normal and a selected icon, chosen by tab position.
 */
package com.garvavia.jxjy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garvavia.jxjy.R;

/**
 * 课程详情页的标签栏（目录/详情/下载/评论）：文字上方带图标，选中的标签换成高亮图标，见 BasePagerTab
 */
public class PagerTabIcon extends BasePagerTab {

    /**
     * Indexed by page position; ICONS_SELECTED must list the same pages in the same order.
     */
    private static final int[] ICONS = {R.mipmap.ic_catalog, R.mipmap.ic_detial,
            R.mipmap.ic_chapter_down_1, R.mipmap.ic_comment};
    private static final int[] ICONS_SELECTED = {R.mipmap.ic_catalog_pre, R.mipmap.ic_detial_pre,
            R.mipmap.ic_chapter_down_pre_1, R.mipmap.ic_comment_pre};

    public PagerTabIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createTab(int position, CharSequence title) {
        TextView tab = (TextView) super.createTab(position, title);
        // Replaces the base 10 dp vertical padding with 6 dp.
        tab.setPadding(0, dp(6), 0, dp(6));
        tab.setCompoundDrawablePadding(dp(2));
        return tab;
    }

    @Override
    protected void markTab(View tab, int position, boolean selected) {
        super.markTab(tab, position, selected);
        // Pages beyond the fourth get only the text colour change and no icon.
        if (position < ICONS.length) {
            ((TextView) tab).setCompoundDrawablesWithIntrinsicBounds(0,
                    selected ? ICONS_SELECTED[position] : ICONS[position], 0, 0);
        }
    }
}
