package com.Video.Editor.appp.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.Video.Editor.appp.EditorActivity;

/**
 * The text to burn in: dragged over the video, selected when touched, edited in a dialog on double tap.
 */
public class LabelOverlay extends AppCompatTextView {
    private final GestureDetector gestures;
    private final Drag drag = new Drag();

    public LabelOverlay(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                ((EditorActivity) getContext()).showTextEditDialog(LabelOverlay.this, getContext());
                return true;
            }
        });
    }

    /** Consumes the touch without a click, so EditorActivity.onClick never gives it a TextOverlay listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        EditorActivity.selectLabelOverlay(this);
        gestures.onTouchEvent(event);
        drag.move(this, event);
        return true;
    }
}
