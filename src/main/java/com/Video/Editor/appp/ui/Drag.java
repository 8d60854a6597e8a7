package com.Video.Editor.appp.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves an overlay with the finger by its translation, which its window position follows.
 */
class Drag {
    private float lastX, lastY;

    void move(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
            view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
    }
}
