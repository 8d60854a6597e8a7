/*
 * Lets the user pick a span of a video and cuts that span into a new mp4 with ffmpeg. setVideoURI
 * reads the duration, gives the range bar one tick per whole second and starts playback. The range
 * listener turns pin indexes into millisecond times, caps the span at maxDuration seconds and
 * stores it through setSpan, which also refreshes the info text. Save passes startMs and endMs to
 * ffmpeg and reports the new file, or an error, to the TrimEventListener; Cancel only calls its
 * onCancel. setMaxDuration must come before setVideoURI, and both listeners must be set before
 * Save or Cancel is pressed.
 */
package com.Video.Editor.appp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.Video.Editor.appp.listeners.K4LVideoListener;
import com.Video.Editor.appp.listeners.TrimEventListener;
import com.appyvet.materialrangebar.RangeBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/** Video trimmer: a preview, a range bar over the video's seconds, the chosen times, Save and Cancel. */
public class K4LVideoTrimmer extends FrameLayout {
    private final VideoView videoView;
    private final TextView info;
    private final RangeBar rangeBar;
    private TrimEventListener trimListener;
    private K4LVideoListener videoListener;
    private Uri source;
    /**
     * maxDuration is in seconds. ticks is the video's count of whole seconds, which is also the
     * last tick's index. lastLeft is the left pin index from the previous range event and is used
     * to tell which pin moved.
     */
    private int maxDuration, ticks, lastLeft;
    /**
     * All in milliseconds; startMs and endMs hold the span that Save cuts.
     */
    private long durationMs, startMs, endMs;

    /**
     * Inflates trimmer_view and wires the bar, Save and Cancel; nothing plays until setVideoURI is
     * called.
     */
    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.trimmer_view, this);
        videoView = findViewById(R.id.trimVideo);
        info = findViewById(R.id.trimInfo);
        rangeBar = findViewById(R.id.trimRange);
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar bar, int left, int right, String leftValue, String rightValue) {
                // Whole-second ticks; the last one stands for the video's end.
                long start = left * 1000L, end = right == ticks ? durationMs : right * 1000L, max = maxDuration * 1000L;
                // A span over the maximum keeps the moved pin's time and shortens it from the other end.
                if (end - start > max) {
                    // Example with maxDuration 240: pins at 10 and 300 give a 290 s span. If the
                    // left pin moved, the span becomes 10 s to 250 s; otherwise the right pin's
                    // 300 s is kept and start becomes 60 s. The pins themselves are not moved,
                    // only the stored span and the text.
                    if (left != lastLeft) end = start + max;
                    else start = end - max;
                }
                lastLeft = left;
                setSpan(start, end);
                // Moves the preview to the span's start; VideoView.seekTo takes an int of
                // milliseconds.
                videoView.seekTo((int) start);
            }
        });
        findViewById(R.id.trimSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.trimCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves playback to the listener, which in TrimmerActivity calls destroy.
                trimListener.onCancel();
            }
        });
    }

    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setOnTrimVideoListener(TrimEventListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(K4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Reads the duration, sets the bar's ticks to its seconds and plays the video. */
    public void setVideoURI(Uri uri) {
        source = uri;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getContext(), uri);
        durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            retriever.release();
        } catch (IOException e) {
            // nothing left to free
        }
        // Integer division drops the partial last second. A 125.4 s video gives 125 ticks, and the
        // listener maps tick 125 back to the full 125400 ms.
        ticks = (int) (durationMs / 1000);
        rangeBar.setTickEnd(ticks);
        // Reset so the first range event on the new video compares against a left pin at zero.
        lastLeft = 0;
        // The first span runs from 0 to the whole video or to maxDuration seconds, whichever is
        // shorter; for example 00:00 - 04:00 for a 10-minute video with 240.
        setSpan(0, Math.min(durationMs, maxDuration * 1000L));
        videoView.setVideoURI(uri);
        videoView.start();
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void setSpan(long start, long end) {
        startMs = start;
        endMs = end;
        // Shows, for example, "00:10 - 04:10  (240 s)"; the seconds count is truncated by integer
        // division.
        info.setText(String.format(Locale.US, "%s - %s  (%d s)", time(start), time(end), (end - start) / 1000));
    }

    private static String time(long ms) {
        // Minutes are not wrapped at 60, so 3725000 ms shows as 62:05.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /** Cuts the chosen span into a new mp4 in the videos folder through ffmpeg. */
    private void save() {
        trimListener.onTrimStarted();
        videoListener.showProgress();
        // The current time in milliseconds in the name gives each save its own file in the videos
        // folder.
        final File out = new File(MyApplication.getVideosDir(), System.currentTimeMillis() + "trim.mp4");
        // With -ss before -i, ffmpeg seeks in the input. -t is the span's length, not its end, so
        // a span of 10000 to 250000 ms gives -ss 10.0 -t 240.0. The span is re-encoded with x264
        // video and AAC audio.
        String[] command = {"-ss", String.valueOf(startMs / 1000.0), "-i", source.getPath(),
                "-t", String.valueOf((endMs - startMs) / 1000.0), "-c:v", "libx264", "-preset", "ultrafast",
                "-c:a", "aac", out.getPath()};
        try {
            FFmpeg.getInstance(getContext()).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String line) {
                }

                @Override
                public void onSuccess(String output) {
                    // The output path is parsed as a Uri with no scheme and handed to the
                    // listener.
                    trimListener.onVideoPicked(Uri.parse(out.getPath()));
                }

                @Override
                public void onFailure(String output) {
                    trimListener.onError("Trimming failed");
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
            // Thrown when the FFmpeg instance is already running a command; this save is reported
            // as an error and not queued.
            trimListener.onError("Another video is being processed");
        }
    }
}
