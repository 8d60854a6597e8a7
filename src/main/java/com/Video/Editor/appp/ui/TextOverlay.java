package com.Video.Editor.appp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.Video.Editor.appp.EditorActivity;

/**
 * The crop box: an outlined rectangle that is dragged over the video and selected when touched.
 */
public class TextOverlay extends AppCompatTextView {
    private final Paint stroke = new Paint();
    private final Drag drag = new Drag();

    public TextOverlay(Context context) {
        super(context);
        setMinWidth(300);
        setMinHeight(200);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(4);
        stroke.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, stroke);
    }

    /** Consumes the touch without a click, so EditorActivity.onClick never replaces this listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        EditorActivity.selectTextOverlay(this);
        drag.move(this, event);
        return true;
    }
}
