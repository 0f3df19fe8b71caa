/*
 * Holds one row: the caller's row view, with the SwipeMenuView laid out just past its right edge.
 * Every move, whether from a finger through SwipeMenuListView or from an animation, goes through
 * setOffset, which shifts both views left by the same amount. mOpen only records the last open or
 * close request, not the current offset.
 */
package com.garvavia.jxjy.swipe;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 列表的一行：原来的行视图在上，菜单条紧贴其右侧（行外）；左滑时两者一起左移 offset 像素，露出菜单
 */
public class SwipeMenuLayout extends FrameLayout {

    private View mContentView;
    private SwipeMenuView mMenuView;
    private int mOffset;
    private boolean mOpen;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(menuView.getContext());
        mMenuView = menuView;
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenuView getMenuView() {
        return mMenuView;
    }

    void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // A fixed row height is kept; MATCH_PARENT or missing layout params become WRAP_CONTENT,
        // so the row is as tall as its content.
        int height = (lp != null && lp.height >= 0) ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(contentView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // A swapped-in row view takes the current offset so it lines up with the menu.
        contentView.setTranslationX(-mOffset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 菜单放在行的右边界之外，靠 translationX 滑进来
        int width = right - left;
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), bottom - top);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public int getOffset() {
        return mOffset;
    }

    void setOffset(int offset) {
        // Clamped to the menu width: with two items of 120 px, 300 becomes 240 and -50 becomes 0.
        mOffset = Math.max(0, Math.min(offset, mMenuView.getMenuWidth()));
        mContentView.setTranslationX(-mOffset);
        mMenuView.setTranslationX(-mOffset);
    }

    public void smoothOpenMenu() {
        mOpen = true;
        animateTo(mMenuView.getMenuWidth());
    }

    public void smoothCloseMenu() {
        mOpen = false;
        animateTo(0);
    }

    /** 立即关闭（行被复用时） */
    void closeMenu() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mOpen = false;
        setOffset(0);
    }

    private void animateTo(int target) {
        // A new animation cancels the old one, so a close right after an open starts from where
        // the row is now.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
