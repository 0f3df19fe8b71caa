// Stand-in for the support library's SwipeRefreshLayout (newer than r7): holds one child; pulling down while the child is at its top and letting go far enough refreshes, a coloured bar at the top shows the pull and the refresh.
package android.support.v4.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Imitates a pull-to-refresh container. A downward drag past the touch slop, while the first child
 * cannot scroll up, is taken over. During that drag the child shifts down by half the pull, capped
 * at half the trigger distance, and a bar at the top widens from the middle. Letting go at the
 * full trigger distance sets refreshing and calls the listener; any other release animates the
 * child back over 200 ms. While refreshing, touches are ignored and the bar cycles through the
 * colour scheme, redrawing on each animation frame.
 */
public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Pull (dp) that refreshes when let go. */
    private static final int TRIGGER_DP = 120;
    private static final int BAR_HEIGHT_DP = 4;
    /** Time for one colour of the refresh bar to spread over the whole width. */
    private static final long COLOR_MILLIS = 500;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private final int mBarHeight;
    private final Paint mPaint = new Paint();

    private OnRefreshListener mListener;
    private int[] mColors = {0xB3000000, 0x80000000, 0x4D000000, 0x1A000000};
    private boolean mRefreshing;
    private long mRefreshStart;

    private float mDownY;
    private float mDragStartY;
    private boolean mDragging;
    /** How far the current pull has got, 0..1 of the trigger distance. */
    private float mPull;
    /** The child's shift down while pulled. */
    private int mOffset;
    private ValueAnimator mReturn;

    /**
     * This stub has only the two-argument constructor, while the library class also has one that
     * takes just a Context.
     */
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = TRIGGER_DP * density;
        mBarHeight = Math.max(1, Math.round(BAR_HEIGHT_DP * density));
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Colours of the progress bar, used in turn while refreshing.
     */
    public void setColorSchemeColors(int... colors) {
        mColors = colors.clone();
        invalidate();
    }

    /**
     * Shows or hides the refresh progress; does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        mRefreshStart = SystemClock.uptimeMillis();
        mPull = 0;
        invalidate();
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            int top = getPaddingTop() + mOffset;
            target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(),
                    top + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopReturn();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || (!mDragging && canChildScrollUp())) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopReturn();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (mDragging) {
                    float distance = Math.max(0, ev.getY() - mDragStartY);
                    mPull = Math.min(1f, distance / mTriggerDistance);
                    setOffset((int) (Math.min(distance, mTriggerDistance) / 2));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean refresh = mDragging && mPull >= 1f;
                endDrag();
                if (refresh) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
        }
        return true;
    }

    private void startDragIfPulled(float y) {
        if (!mDragging && y - mDownY > mTouchSlop) {
            mDragging = true;
            mDragStartY = y;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Lets the pull go: the bar empties and the child slides back to the top.
     */
    private void endDrag() {
        mDragging = false;
        mPull = 0;
        invalidate();
        if (mOffset != 0) {
            mReturn = ValueAnimator.ofInt(mOffset, 0);
            mReturn.setDuration(200);
            mReturn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            mReturn.start();
        }
    }

    private void stopReturn() {
        if (mReturn != null) {
            mReturn.cancel();
            mReturn = null;
        }
    }

    private void setOffset(int offset) {
        View target = getTarget();
        if (target != null) {
            target.offsetTopAndBottom(offset - mOffset);
        }
        mOffset = offset;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int top = getPaddingTop();
        int bottom = top + mBarHeight;
        float center = width / 2f;
        if (mRefreshing && mColors.length > 0) {
            // The previous colour fills the bar while the next one spreads from the middle.
            long elapsed = SystemClock.uptimeMillis() - mRefreshStart;
            int step = (int) (elapsed / COLOR_MILLIS);
            float spread = (elapsed % COLOR_MILLIS) / (float) COLOR_MILLIS;
            mPaint.setColor(mColors[(step + mColors.length - 1) % mColors.length]);
            canvas.drawRect(0, top, width, bottom, mPaint);
            mPaint.setColor(mColors[step % mColors.length]);
            canvas.drawRect(center - center * spread, top, center + center * spread, bottom, mPaint);
            postInvalidateOnAnimation();
        } else if (mPull > 0 && mColors.length > 0) {
            mPaint.setColor(mColors[0]);
            canvas.drawRect(center - center * mPull, top, center + center * mPull, bottom, mPaint);
        }
    }
}
