/*
 * An image overlay that moves with the finger through a Drag helper. On every touch event it also
 * marks itself as the selected sticker in EditorActivity.
 */
package com.Video.Editor.appp.ui;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.Video.Editor.appp.EditorActivity;

/**
 * A sticker preview: dragged over the video and selected when touched.
 */
public class StickerView extends AppCompatImageView {
    private final Drag drag = new Drag();

    public StickerView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection is set before the move. Returning true keeps the rest of the gesture coming to
        // this view.
        EditorActivity.selectStickerView(this);
        drag.move(this, event);
        return true;
    }
}
