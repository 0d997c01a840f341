// Stand-in for the HoloCircularProgressBar widget: a View that draws a background ring, the
// progress arc clockwise from the top, a marker line and a thumb drawable at the arc's end.
// "progress" (0..1) is a property an ObjectAnimator can drive. Takes no custom XML attributes.
package de.passsy.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {
    private static final float DEFAULT_SIZE_DP = 120f;
    private static final float STROKE_DP = 10f;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private float mProgress;
    private float mMarkerProgress;
    private Drawable mThumb;

    /**
     * Unlike the library widget, which also has constructors taking only a Context or a Context,
     * attribute set and default style, this stub offers just this one, so code that builds the bar
     * with a single Context argument will not compile against it.
     */
    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float stroke = dp(STROKE_DP);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(stroke);
        mBackgroundPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        mMarkerPaint.setStrokeWidth(stroke / 3);
        mMarkerPaint.setColor(Color.DKGRAY);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setProgressBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setThumbImage(int drawableRes) {
        mThumb = getContext().getDrawable(drawableRes);
        requestLayout();
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    /** Sets the progress, clamped to 0..1. */
    public void setProgress(float progress) {
        mProgress = clamp(progress);
        invalidate();
    }

    public void setMarkerProgress(float progress) {
        mMarkerProgress = clamp(progress);
        invalidate();
    }

    private static float clamp(float value) {
        return Float.isNaN(value) ? 0f : Math.max(0f, Math.min(1f, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = Math.round(dp(DEFAULT_SIZE_DP));
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(contentW, contentH);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        float stroke = mProgressPaint.getStrokeWidth();
        float thumbHalf = 0;
        if (mThumb != null) {
            thumbHalf = Math.max(mThumb.getIntrinsicWidth(), mThumb.getIntrinsicHeight()) / 2f;
        }
        float radius = size / 2f - Math.max(stroke / 2f, thumbHalf);
        if (radius <= 0) {
            radius = size / 4f;
        }
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Background ring, then the progress arc clockwise from 12 o'clock.
        canvas.drawArc(mArcRect, 0, 360, false, mBackgroundPaint);
        canvas.drawArc(mArcRect, -90, 360 * mProgress, false, mProgressPaint);

        // Marker: a short radial line across the ring.
        double markerAngle = Math.toRadians(360 * mMarkerProgress - 90);
        float inner = radius - stroke;
        float outer = radius + stroke;
        canvas.drawLine(cx + (float) (Math.cos(markerAngle) * inner),
                cy + (float) (Math.sin(markerAngle) * inner),
                cx + (float) (Math.cos(markerAngle) * outer),
                cy + (float) (Math.sin(markerAngle) * outer), mMarkerPaint);

        // Thumb centred on the end of the progress arc.
        if (mThumb != null) {
            double angle = Math.toRadians(360 * mProgress - 90);
            float tx = cx + (float) (Math.cos(angle) * radius);
            float ty = cy + (float) (Math.sin(angle) * radius);
            int w = mThumb.getIntrinsicWidth() > 0 ? mThumb.getIntrinsicWidth() : Math.round(stroke * 2);
            int h = mThumb.getIntrinsicHeight() > 0 ? mThumb.getIntrinsicHeight() : Math.round(stroke * 2);
            mThumb.setBounds(Math.round(tx - w / 2f), Math.round(ty - h / 2f),
                    Math.round(tx + w / 2f), Math.round(ty + h / 2f));
            mThumb.draw(canvas);
        }
    }
}
