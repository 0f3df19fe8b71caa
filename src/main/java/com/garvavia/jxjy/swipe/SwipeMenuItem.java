/*
 * Holds what SwipeMenuView needs for one button: a background, an icon resolved from a resource id
 * through the item's context when setIcon is called, and a width in pixels.
 */
package com.garvavia.jxjy.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 滑动菜单中的一项：背景、宽度（像素）和图标
 */
public class SwipeMenuItem {

    private Context mContext;
    private Drawable background;
    private Drawable icon;
    /**
     * Defaults to 0; an item left at 0 takes no space and adds nothing to getMenuWidth.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setIcon(int resId) {
        this.icon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }
}
