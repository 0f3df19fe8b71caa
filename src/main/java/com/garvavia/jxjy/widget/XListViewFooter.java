/*
 * Footer row of XListView: an inflated content view whose bottom margin, set by the list during
 * pulls, is the pulled distance, with hint text and a progress bar switched by setState. hide and
 * show change only the content's visibility, so the outer layout stays in the list as its footer
 * row.
 */
package com.garvavia.jxjy.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.jxjy.R;

/**
 * XListView 的加载更多尾部：上拉时底边距增大，状态为 查看更多 / 松开载入更多 / 加载中
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        addView(root);
        mContentView = findViewById(R.id.xlistview_footer_content);
        mProgressBar = findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // LOADING shows only the progress bar; NORMAL and READY show the hint, and READY uses the
        // release text.
        mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                : R.string.xlistview_footer_hint_normal);
    }

    public void setBottomMargin(int height) {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Negative pull values clamp to 0, so the margin is never below zero.
        lp.bottomMargin = Math.max(0, height);
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        // Reads back the margin that setBottomMargin stored, not a measured value.
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /** 隐藏尾部（高度为 0） */
    public void hide() {
        mContentView.setVisibility(View.GONE);
    }

    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }
}
