/*
 * A HorizontalScrollView that forwards each change of its scroll offsets to one listener, which
 * can be set or replaced at any time.
 */
package com.Video.Editor.appp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that reports each scroll to its OnScrollChangedListener. */
public class MyHorizontalScrollView extends HorizontalScrollView {
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Null until set, and scrolls before then are not reported.
     */
    private OnScrollChangedListener listener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so its own scroll handling is done before the listener sees
        // the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
