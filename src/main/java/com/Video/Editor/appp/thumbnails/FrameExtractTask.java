/*
 * Builds a strip of thumbnails. execute reads the video's duration on a new thread and takes one
 * frame at every whole second, scaled to a fixed height. addFrame posts each thumbnail to the main
 * looper, where it is added to the bar as a tappable ImageView. Tapping a thumbnail reports that
 * frame's time in microseconds to the FrameSeekListener.
 */
package com.Video.Editor.appp.thumbnails;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Video.Editor.appp.listeners.FrameSeekListener;

import java.io.IOException;

/** Fills a bar with one frame per second of a video, read off the main thread; a tap seeks to that frame. */
public class FrameExtractTask {
    private final LinearLayout bar;
    private final FrameSeekListener listener;
    /**
     * View changes are posted through this handler, so the extraction thread does not touch the
     * bar itself.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public FrameExtractTask(LinearLayout bar, FrameSeekListener listener) {
        this.bar = bar;
        this.listener = listener;
    }

    public void execute(final String path) {
        // 60 dp in pixels, for example 120 at density 2. It is read on the calling thread before
        // extraction starts.
        final int height = (int) (60 * bar.getResources().getDisplayMetrics().density);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                long durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // Steps one second at a time from 0. A 2500 ms clip yields frames at 0, 1 and 2 s.
                for (long ms = 0; ms < durationMs; ms += 1000) {
                    // getFrameAtTime takes microseconds, hence ms * 1000.
                    Bitmap frame = retriever.getFrameAtTime(ms * 1000);
                    if (frame != null) {
                        // Keeps the aspect ratio at the fixed height. A 320x240 frame at height
                        // 120 becomes 160x120.
                        addFrame(Bitmap.createScaledBitmap(frame, frame.getWidth() * height / frame.getHeight(), height, true), ms * 1000);
                    }
                }
                try {
                    retriever.release();
                } catch (IOException e) {
                    // nothing left to free
                }
            }
        }).start();
    }

    private void addFrame(final Bitmap thumb, final long timeUs) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ImageView image = new ImageView(bar.getContext());
                image.setImageBitmap(thumb);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the frame's time in microseconds, cast to the int that
                        // FrameSeekListener takes.
                        listener.onFrameSeek((int) timeUs);
                    }
                });
                bar.addView(image);
            }
        });
    }
}
