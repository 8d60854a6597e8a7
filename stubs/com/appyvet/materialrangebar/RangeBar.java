// Stand-in for the range bar library (com.appyvet.materialrangebar): a bar with two pins over ticks.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Two pins over the ticks 0..tickEnd, dragged by touch to the nearest tick. */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnRangeBarChangeListener listener;
    private int tickEnd = 5;
    private int leftIndex = 0;
    private int rightIndex = 5;
    private boolean movingLeft;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(3 * density);
    }

    public void setTickEnd(float tickEnd) {
        // This stub rounds the end to a whole tick, turns a negative end into 0 and never throws,
        // so an end of 0 leaves a single tick with both pins on it; the library's RangeBar instead
        // throws IllegalArgumentException when the end gives fewer than two ticks.
        this.tickEnd = Math.max(0, Math.round(tickEnd));
        leftIndex = 0;
        rightIndex = this.tickEnd;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private float padding() {
        return 16 * density;
    }

    private float xOf(int tick) {
        float share = tickEnd == 0 ? 0 : tick / (float) tickEnd;
        return padding() + (getWidth() - 2 * padding()) * share;
    }

    private int tickAt(float x) {
        float share = (x - padding()) / Math.max(1, getWidth() - 2 * padding());
        return Math.max(0, Math.min(tickEnd, Math.round(share * tickEnd)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            float toLeft = Math.abs(x - xOf(leftIndex));
            float toRight = Math.abs(x - xOf(rightIndex));
            movingLeft = toLeft < toRight || (toLeft == toRight && x < xOf(leftIndex));
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }
        if (movingLeft) {
            leftIndex = Math.min(tickAt(x), rightIndex);
        } else {
            rightIndex = Math.max(tickAt(x), leftIndex);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex,
                    String.valueOf(leftIndex), String.valueOf(rightIndex));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(tickEnd), y, paint);
        paint.setColor(Color.rgb(255, 64, 129));
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        canvas.drawCircle(xOf(leftIndex), y, 8 * density, paint);
        canvas.drawCircle(xOf(rightIndex), y, 8 * density, paint);
    }
}
