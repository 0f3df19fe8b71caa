/*
 * Header row of XListView. It is an outer layout with bottom gravity holding an inflated container
 * whose layout height is the visible pull distance, so the content stays at the lower edge as the
 * header opens. setState swaps the arrow, progress bar and hint text between the three states and
 * remembers the last one. The list compares getVisibleHeight with getContentHeight, the inner
 * content's layout height, to decide when a release refreshes.
 */
package com.garvavia.jxjy.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavia.jxjy.R;

/**
 * XListView 的下拉刷新头：可见高度随下拉变化，状态为 下拉刷新 / 松开刷新 / 正在加载
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private View mContent;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        // Bottom gravity keeps the content at the lower edge, so the arrow and text come into view
        // first as the header opens.
        setGravity(Gravity.BOTTOM);
        // 初始可见高度为 0
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mContent = findViewById(R.id.xlistview_header_content);
        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mTimeTextView = (TextView) findViewById(R.id.xlistview_header_time);
    }

    public void setState(int state) {
        // The list calls this on every move, so skipping an unchanged state keeps the arrow
        // animation from restarting each time.
        if (state == mState) {
            return;
        }
        switch (state) {
            case STATE_NORMAL:
                mArrowImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                // Undoes the half turn from READY over 180ms.
                mArrowImageView.animate().rotation(0).setDuration(180);
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                mArrowImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                // The half turn flips the arrow while the pull is past the threshold.
                mArrowImageView.animate().rotation(180).setDuration(180);
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                // The running rotation is cancelled and the arrow set back to 0, so it starts
                // unturned when it is next shown.
                mArrowImageView.animate().cancel();
                mArrowImageView.setRotation(0);
                mArrowImageView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
        }
        mState = state;
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights clamp to 0.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Reads the layout height that setVisibleHeight last set, not a measured size, so it holds
        // before layout too.
        return mContainer.getLayoutParams().height;
    }

    /** 头部内容的完整高度，下拉超过它即可松开刷新 */
    public int getContentHeight() {
        return mContent.getLayoutParams().height;
    }

    public void setContentVisibility(int visibility) {
        mContent.setVisibility(visibility);
    }

    public void setRefreshTime(String time) {
        mTimeTextView.setText(time);
    }
}
