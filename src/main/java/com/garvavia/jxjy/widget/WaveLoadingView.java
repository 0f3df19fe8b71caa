/*
 * Draws a filled level with a sine-wave surface inside a circle or rectangle, plus up to three
 * centred text lines, with all settings read from XML attributes in the constructor.
 * setProgressValue starts a one-second animation that moves mLevelRatio from its current value to
 * the new percentage. The same animation advances mWaveShift from 0 to 1, so the surface travels
 * one full wavelength while it rises or falls. onDraw clips to the shape inset by the border,
 * draws a faint back wave half a wavelength out of phase and then the solid front wave, and
 * finally draws the border and titles on top.
 */
package com.garvavia.jxjy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garvavia.jxjy.R;

/**
 * 水波进度视图：水面高度 = 进度值（0~100，占视图高度的百分比），上面画三行标题（上、中、下）。
 * 属性 mlv_*：shapeType 0 圆形 / 1 方形，waveAmplitude 为波高占视图高度的比例（如 0.05），
 * progressValue、waveColor、borderWidth/borderColor、title{Top,Center,Bottom}{,Color,Size}。
 * 进度改变时水面用动画升降，波纹随之流动
 */
public class WaveLoadingView extends View {

    private static final int SHAPE_CIRCLE = 0;

    /**
     * 0 draws a circle; any other value draws a rectangle.
     */
    private int mShapeType;
    private int mWaveColor;
    /**
     * Wave height as a fraction of the view height: at 0.05 on a 200 px view, the surface swings
     * 10 px above and below the level.
     */
    private float mAmplitudeRatio;
    private int mProgressValue;
    private float mBorderWidth;
    private int mBorderColor;
    private String mTopTitle;
    private String mCenterTitle;
    private String mBottomTitle;

    private float mLevelRatio;// 当前画出的水面高度（0~1），动画中逐渐接近 mProgressValue / 100
    private float mWaveShift;// 波纹横向相位（0~1）
    /**
     * The running level animation; it is cancelled when a new progress arrives or the view
     * detaches.
     */
    private ValueAnimator mAnimator;

    private Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveLoadingView);
        mShapeType = a.getInt(R.styleable.WaveLoadingView_mlv_shapeType, SHAPE_CIRCLE);
        mWaveColor = a.getColor(R.styleable.WaveLoadingView_mlv_waveColor, 0xFF01AFEC);
        mAmplitudeRatio = a.getFloat(R.styleable.WaveLoadingView_mlv_waveAmplitude, 0.05f);
        mProgressValue = a.getInteger(R.styleable.WaveLoadingView_mlv_progressValue, 50);
        mBorderWidth = a.getDimension(R.styleable.WaveLoadingView_mlv_borderWidth, 0);
        // The border colour defaults to the wave colour.
        mBorderColor = a.getColor(R.styleable.WaveLoadingView_mlv_borderColor, mWaveColor);
        mTopTitle = a.getString(R.styleable.WaveLoadingView_mlv_titleTop);
        mCenterTitle = a.getString(R.styleable.WaveLoadingView_mlv_titleCenter);
        mBottomTitle = a.getString(R.styleable.WaveLoadingView_mlv_titleBottom);
        initTextPaint(mTopPaint, a.getColor(R.styleable.WaveLoadingView_mlv_titleTopColor, 0xFFFFFFFF),
                a.getDimension(R.styleable.WaveLoadingView_mlv_titleTopSize, sp(14)));
        initTextPaint(mCenterPaint, a.getColor(R.styleable.WaveLoadingView_mlv_titleCenterColor, 0xFFFFFFFF),
                a.getDimension(R.styleable.WaveLoadingView_mlv_titleCenterSize, sp(20)));
        initTextPaint(mBottomPaint, a.getColor(R.styleable.WaveLoadingView_mlv_titleBottomColor, 0xFFFFFFFF),
                a.getDimension(R.styleable.WaveLoadingView_mlv_titleBottomSize, sp(14)));
        a.recycle();
        // Starts at the XML progress without animating.
        mLevelRatio = mProgressValue / 100f;
        mWavePaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(mBorderColor);
    }

    private void initTextPaint(Paint paint, int color, float size) {
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public void setCenterTitle(String centerTitle) {
        mCenterTitle = centerTitle;
        invalidate();
    }

    public String getCenterTitle() {
        return mCenterTitle;
    }

    /** 进度 0~100：水面升降到视图高度的该百分比处 */
    public void setProgressValue(int progressValue) {
        // Stored as given and not clamped, so values outside 0..100 put the level beyond the top
        // or bottom.
        mProgressValue = progressValue;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Animating from the level currently drawn lets a call in mid-animation continue from
        // where the surface is, instead of jumping.
        final float from = mLevelRatio;
        final float to = progressValue / 100f;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // Linear in the animated fraction: going from 0.5 to 0.8, a fraction of 0.5 gives
                // 0.65.
                mLevelRatio = from + (to - from) * fraction;
                // The shift runs from 0 to 1, one wavelength, and stays at 1 afterwards. The sine
                // repeats every 1 of shift, so that draws the same as 0.
                mWaveShift = fraction;
                invalidate();
            }
        });
        mAnimator.start();
    }

    public int getProgressValue() {
        return mProgressValue;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops update callbacks from invalidating once the view is off screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before layout gives the view a size, which also keeps drawWave from
        // dividing by a zero width.
        if (width == 0 || height == 0) {
            return;
        }
        // The circle fits the shorter side and is centred.
        float radius = Math.min(width, height) / 2f;
        canvas.save();
        // A fresh clip Path is made each frame, separate from mPath, which drawWave reuses.
        Path clip = new Path();
        if (mShapeType == SHAPE_CIRCLE) {
            // Inset by the full border width, so the water stays inside the stroke drawn later.
            clip.addCircle(width / 2f, height / 2f, radius - mBorderWidth, Path.Direction.CW);
        } else {
            clip.addRect(mBorderWidth, mBorderWidth, width - mBorderWidth, height - mBorderWidth, Path.Direction.CW);
        }
        canvas.clipPath(clip);
        // 后面一层浅色波纹相位错开半个波长，前面一层实色
        drawWave(canvas, width, height, mWaveShift + 0.5f, 0x66);
        // Drawn after the faint layer, so the solid wave covers it wherever the two overlap.
        drawWave(canvas, width, height, mWaveShift, 0xFF);
        canvas.restore();

        if (mBorderWidth > 0) {
            if (mShapeType == SHAPE_CIRCLE) {
                // A stroke is centred on its path, so a radius of radius - borderWidth/2 puts the
                // stroke's inner edge on the clip circle and keeps it inside the view.
                canvas.drawCircle(width / 2f, height / 2f, radius - mBorderWidth / 2f, mBorderPaint);
            } else {
                canvas.drawRect(mBorderWidth / 2f, mBorderWidth / 2f, width - mBorderWidth / 2f,
                        height - mBorderWidth / 2f, mBorderPaint);
            }
        }
        // Titles sit at a quarter, half and three quarters of the height. They are drawn after the
        // clip is restored, so the shape does not cut them.
        drawTitle(canvas, mTopTitle, mTopPaint, width / 2f, height * 0.25f);
        drawTitle(canvas, mCenterTitle, mCenterPaint, width / 2f, height * 0.5f);
        drawTitle(canvas, mBottomTitle, mBottomPaint, width / 2f, height * 0.75f);
    }

    private void drawWave(Canvas canvas, int width, int height, float shift, int alpha) {
        // The Y of the still surface, measured from the top: a ratio of 0.3 on a 200 px view gives
        // 140.
        float level = height * (1 - mLevelRatio);
        float amplitude = height * mAmplitudeRatio;
        mPath.reset();
        // Starting at the bottom-left corner makes the closed path fill everything below the wave.
        mPath.moveTo(0, height);
        // Steps of 4 px, with the last step clamped to width so the wave reaches the right edge;
        // for width 202, x runs to 204 and is drawn at 202.
        for (int x = 0; x < width + 4; x += 4) {
            float px = Math.min(x, width);
            // One full sine period spans the width, and shift moves the phase; 0.5 is half a
            // wavelength.
            double angle = 2 * Math.PI * (px / width + shift);
            mPath.lineTo(px, level + amplitude * (float) Math.sin(angle));
        }
        mPath.lineTo(width, height);
        mPath.close();
        mWavePaint.setColor(mWaveColor);
        // Alpha is the smaller of the layer's value and the colour's own, so a half-transparent
        // waveColor is never made more opaque. setColor must come first because it also sets
        // alpha.
        mWavePaint.setAlpha(Math.min(alpha, (mWaveColor >>> 24)));
        canvas.drawPath(mPath, mWavePaint);
    }

    private void drawTitle(Canvas canvas, String title, Paint paint, float x, float centerY) {
        if (title == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the glyphs on centerY. Ascent
        // is negative, so with ascent -20 and descent 5 the baseline falls at centerY + 7.5.
        canvas.drawText(title, x, centerY - (fm.ascent + fm.descent) / 2, paint);
    }
}
