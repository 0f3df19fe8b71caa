/*
 * Extends ListView so that a drag at either end of the list also resizes a header or footer.
 * onTouchEvent works out the raw Y change between moves, damps it by 1.8 and passes it to
 * updateHeaderHeight or updateFooterHeight. On up or cancel it decides whether to start refreshing
 * or loading, then animates that end back with resetHeaderHeight or resetFooterHeight.
 * mPullRefreshing and mPullLoading stop repeated callbacks until stopRefresh or
 * setPullLoadEnable(true) clears them. Every event is still handed to ListView, so normal
 * scrolling goes on alongside.
 */
package com.garvavia.jxjy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带下拉刷新头和上拉加载尾的 ListView。
 * 列表在顶部时下拉，头部超过其完整高度后松开即进入刷新状态并回调 onRefresh，直到 stopRefresh；
 * 开启加载更多时，在底部上拉超过 50dp 松开或点击尾部回调 onLoadMore。
 * 头部占第 0 行，所以 OnItemClickListener 收到的 position 比数据下标大 1。
 */
public class XListView extends ListView {

    /**
     * Finger travel is divided by this: a 90px drag grows the header or footer by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;// 下拉/上拉的阻尼

    /**
     * -1 means no gesture is being tracked; onTouchEvent then takes the current raw Y as the
     * start.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;
    private XListViewHeader mHeaderView;
    private XListViewFooter mFooterView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Keeps the footer from being added again when setAdapter is called more than once.
     */
    private boolean mIsFooterReady = false;
    private int mPullLoadMoreDelta;
    private ValueAnimator mHeaderAnimator;
    private ValueAnimator mFooterAnimator;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // 50dp in pixels is the footer pull that must be passed to load, e.g. 150px at density 3.
        mPullLoadMoreDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new XListViewHeader(context);
        // The header is added here, before any adapter, so it takes position 0; the footer waits
        // for setAdapter.
        addHeaderView(mHeaderView);
        mFooterView = new XListViewFooter(context);
        // Loading starts off: the footer content is hidden and has no click listener.
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次，放在最后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // The header row stays in the list; only its content is hidden.
        mHeaderView.setContentVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // This is the only place the loading flag is cleared, so a caller ends a load by
            // calling this again with true.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /** 隐藏加载更多尾部 */
    public void hideFooter() {
        mFooterView.hide();
    }

    /** 刷新结束：记下刷新时间，收起头部 */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // The time is stamped only when a refresh was running, in month-day hour:minute form.
            mHeaderView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            // mPullRefreshing is already false here, so the header animates all the way to 0.
            resetHeaderHeight();
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // The cast truncates toward zero, so a damped move of 0.9px adds nothing; the header
        // clamps negative heights to 0.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // READY once the visible height passes the content's full height; during a refresh the
            // REFRESHING state is left alone.
            mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps row 0, the header, at the top while it grows.
        setSelection(0);
    }

    /** 松手后头部回到 0，刷新中则停在完整高度 */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        // During a refresh, a header that is not past full height is left where it is; one pulled
        // further settles back at full height.
        if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
            return;
        }
        // Example: refreshing with content height 60 and visible height 150 animates 150→60 over
        // 250ms.
        int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
        // Cancelling first stops an older animation from writing heights over the new one.
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        mHeaderAnimator = ValueAnimator.ofInt(height, finalHeight);
        mHeaderAnimator.setDuration(250);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mHeaderView.setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    private void updateFooterHeight(float delta) {
        // The footer content's bottom margin stands for the pulled distance, since the footer sits
        // below the last row.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            mFooterView.setState(height > mPullLoadMoreDelta
                    ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        mFooterView.setBottomMargin(height);
    }

    /**
     * Unlike the header, the footer returns to 0 even while loading.
     */
    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mFooterAnimator = ValueAnimator.ofInt(bottomMargin, 0);
            mFooterAnimator.setDuration(250);
            mFooterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFooterView.setBottomMargin((Integer) animation.getAnimatedValue());
                }
            });
            mFooterAnimator.start();
        }
    }

    private void startLoadMore() {
        // Set before the callback so the release check in onTouchEvent skips pulls while loading.
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no start point from a DOWN, the first event seen becomes it, so its delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // A new touch stops any return animation, so the finger takes over from the
                // current height.
                if (mHeaderAnimator != null) {
                    mHeaderAnimator.cancel();
                }
                if (mFooterAnimator != null) {
                    mFooterAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is checked first. At the top, a downward move or any move while the
                // header is open resizes it, so pushing up first shrinks the header back.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉：拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 在底部上拉：拉出尾部
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Each end is settled only if it is still on screen when the finger lifts.
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                        // Set before onRefresh so that a stopRefresh made from inside the callback
                        // finds it true.
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Runs whether or not a refresh started: with a refresh running the header
                    // settles at full height, otherwise at 0.
                    resetHeaderHeight();
                }
                // Release past 50dp starts loading, e.g. a bottom margin of 160px at density 3,
                // where the threshold is 150.
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (mEnablePullLoad && !mPullLoading
                            && mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // ListView still gets every event and scrolls with it; setSelection(0) during the header
        // pull keeps the top in view.
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新、上拉加载的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
