package com.Video.Editor.appp.ui;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.Video.Editor.appp.EditorActivity;

/**
 * A sticker preview: dragged over the video and selected when touched.
 */
public class StickerView extends AppCompatImageView {
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        EditorActivity.newTemplateOnTouchSticker(this);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
