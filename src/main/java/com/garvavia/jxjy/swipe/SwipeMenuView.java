/*
 * Turns the items of one SwipeMenu into a horizontal row of ImageViews, each as wide as its item's
 * pixel width and as tall as the row. Each click listener keeps its own index, so a tap reports
 * the menu and that index, together with the row position the adapter last set through
 * setPosition.
 */
package com.garvavia.jxjy.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 一行右侧的菜单条：每个菜单项一个子 View（按 index 排列），点击子 View 即回调 OnSwipeItemClickListener
 */
public class SwipeMenuView extends LinearLayout {

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private SwipeMenu mMenu;
    private int mPosition;
    private OnSwipeItemClickListener mListener;

    public SwipeMenuView(SwipeMenu menu, OnSwipeItemClickListener listener) {
        super(menu.getContext());
        mMenu = menu;
        mListener = listener;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            ImageView itemView = new ImageView(getContext());
            itemView.setBackground(item.getBackground());
            itemView.setImageDrawable(item.getIcon());
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(SwipeMenuView.this, mMenu, index);
                    }
                }
            });
            addView(itemView, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /** 菜单总宽度（各项宽度之和） */
    public int getMenuWidth() {
        // Sums the items' set widths instead of measuring views: two items of 120 px give 240, the
        // limit SwipeMenuLayout clamps its offset to.
        int width = 0;
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }
}
