/*
 * Builds ffmpeg argument lists and runs them through FFmpeg. One merge burns a single VideoItem's
 * crop, rotation, flip, stickers and texts into a new file; the other joins several clips in
 * order. Both build a -filter_complex graph whose labelled outputs feed each step into the next,
 * then pass the arguments to run, which adds the encoder options and the output path. While ffmpeg
 * runs, run adds up the Duration lines it logs and reports the written time over that total to the
 * MergeCallback as progress, then reports success or error.
 */
package com.Video.Editor.appp;

import android.graphics.Color;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Burns a VideoItem's edits into a new file, or joins clips, with one ffmpeg command through FFmpeg. */
public class VideoMerger {
    /**
     * Matches the hh:mm:ss.fraction duration ffmpeg logs for each input, for example "Duration:
     * 00:01:05.50".
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    /**
     * Matches the encoding position ffmpeg logs, such as "time=00:00:12.40".
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    /** Where the result is written. */
    public static class OutputPath {
        final String path;

        public OutputPath(String path) {
            this.path = path;
        }
    }

    /** Applies crop, rotation and flip, stickers and texts, keeping the audio. */
    public static void merge(VideoItem video, OutputPath output, MergeSpec.MergeCallback callback) {
        List<String> args = new ArrayList<>(Arrays.asList("-y", "-i", video.path));
        // The null filter passes the picture through unchanged, so every optional step can begin
        // with a comma whether or not an earlier step was added.
        StringBuilder graph = new StringBuilder("[0:v]null");
        // The crop is applied only when both sizes are positive. & ~1 rounds an odd size down, for
        // example 721 to 720, while x and y are used as given.
        if (video.cropWidth > 0 && video.cropHeight > 0) {
            // yuv420p needs even sizes
            graph.append(String.format(Locale.US, ",crop=%d:%d:%d:%d", video.cropWidth & ~1, video.cropHeight & ~1,
                    video.cropX, video.cropY));
        }
        // transpose=1 turns the picture 90 degrees clockwise and transpose=2 turns it
        // counter-clockwise; 180 is a horizontal plus a vertical flip. Any other value leaves the
        // picture as it is.
        if (video.rotation == 90) {
            graph.append(",transpose=1");
        } else if (video.rotation == 180) {
            graph.append(",hflip,vflip");
        } else if (video.rotation == 270) {
            graph.append(",transpose=2");
        }
        // The mirror comes after the rotation, so it flips the already rotated picture.
        if (video.flip) {
            graph.append(",hflip");
        }
        // [v0] starts the overlay chain, and last names the newest labelled output.
        graph.append("[v0]");
        String last = "v0";
        for (int i = 0; i < video.stickers.size(); i++) {
            MergeSpec.StickerParams s = video.stickers.get(i);
            args.add("-i");
            args.add(s.imagePath);
            // Sticker i is ffmpeg input i+1, because input 0 is the video. Example for a first
            // sticker over v0:
            // [1:v]scale=100:50[s0];[v0][s0]overlay=10:20:enable='between(t,2,5)'[o0], shown from
            // second 2 to second 5.
            graph.append(String.format(Locale.US, ";[%d:v]scale=%d:%d[s%d];[%s][s%d]overlay=%d:%d:enable='between(t,%d,%d)'[o%d]",
                    i + 1, s.width, s.height, i, last, i, s.x, s.y, s.start, s.end, i));
            last = "o" + i;
        }
        for (int i = 0; i < video.texts.size(); i++) {
            TextParams t = video.texts.get(i);
            int color = Color.parseColor(t.color);
            // expansion=none makes drawtext print % sequences literally. The font path and the
            // text both go through quote.
            graph.append(String.format(Locale.US, ";[%s]drawtext=fontfile=%s:text=%s:expansion=none:fontsize=%s"
                            + ":fontcolor=0x%06X@%.3f:x=%d:y=%d:enable='between(t,%d,%d)'[t%d]",
                    last, quote(t.fontPath), quote(t.text), t.size, color & 0xFFFFFF, Color.alpha(color) / 255f,
                    t.x, t.y, t.range.start, t.range.end, i));
            last = "t" + i;
        }
        // 0:a? maps the video's audio when it has any; the ? keeps an input without audio from
        // failing the command.
        args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[" + last + "]", "-map", "0:a?"));
        run(args, output.path, callback);
    }

    /** Joins the clips one after another; every clip is scaled to the first one's size. */
    public static void merge(List<VideoItem> videos, OutputPath output, MergeSpec.MergeCallback callback) {
        List<String> args = new ArrayList<>(Arrays.asList("-y"));
        // Clip 0's picture gets square pixels and becomes r0, the size reference passed on to the
        // next clip.
        StringBuilder graph = new StringBuilder("[0:v]setsar=1[r0]");
        StringBuilder parts = new StringBuilder();
        for (int i = 0; i < videos.size(); i++) {
            args.add("-i");
            args.add(videos.get(i).path);
            if (i > 0) {
                // scale2ref scales clip i to the size of the reference (the first clip), passed along as r<i>
                graph.append(String.format(Locale.US, ";[%d:v][r%d]scale2ref[s%d][r%d];[s%d]setsar=1[v%d]",
                        i, i - 1, i, i, i, i));
                // Clip 0's own parts are added after the loop, taken from r<n-1>, the reference
                // carried through every scale2ref.
                parts.append(String.format(Locale.US, "[v%d][%d:a]", i, i));
            }
        }
        int n = videos.size();
        // For three clips this adds [r2][0:a][v1][1:a][v2][2:a]concat=n=3:v=1:a=1[v][a]. Every
        // clip needs an audio stream, because [i:a] is used for each one.
        graph.append(String.format(Locale.US, ";[r%d][0:a]%sconcat=n=%d:v=1:a=1[v][a]", n - 1, parts, n));
        args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[v]", "-map", "[a]"));
        run(args, output.path, callback);
    }

    /** Quotes a value for a filter option, then escapes it for the filter graph. */
    private static String quote(String value) {
        // Wraps the value in single quotes and writes an inner quote as '\'', which closes the
        // quote, adds an escaped quote and reopens. The second pass puts a backslash before every
        // backslash, quote, bracket, comma and semicolon, which the graph parser would otherwise
        // read as syntax.
        String quoted = "'" + value.replace("'", "'\\''") + "'";
        return quoted.replaceAll("([\\\\'\\[\\],;])", "\\\\$1");
    }

    private static double seconds(Matcher m) {
        // Example: 00:01:05.50 gives 0*3600 + 1*60 + 5.5 = 65.5 seconds.
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }

    /** Encodes and runs; progress is the time written over the inputs' summed Duration lines. */
    private static void run(List<String> args, String output, final MergeSpec.MergeCallback callback) {
        // Both merges use the same encoder options; the output path goes last, after all options.
        args.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac",
                "-fps_mode", "vfr", output));
        // A one-element array, so the anonymous handler can add to it; it holds the summed input
        // durations in seconds.
        final double[] total = {0};
        try {
            // the stand-in runner needs no context
            FFmpeg.getInstance(null).execute(args.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String line) {
                    Matcher duration = DURATION.matcher(line);
                    Matcher time = TIME.matcher(line);
                    // A time line is used only once some duration has been added, which avoids
                    // dividing by zero, and the result is capped at 1. Example: inputs of 30 s and
                    // 90 s with time=00:01:00.00 give 60 / 120 = 0.5.
                    if (duration.find()) {
                        total[0] += seconds(duration);
                    } else if (time.find() && total[0] > 0) {
                        callback.onMergeProgress((float) Math.min(1, seconds(time) / total[0]));
                    }
                }

                @Override
                public void onSuccess(String message) {
                    callback.onMergeSuccess();
                }

                @Override
                public void onFailure(String message) {
                    Log.e("VideoMerger", message);
                    callback.onMergeError();
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // A command that is already running counts as a merge error.
            callback.onMergeError();
        }
    }
}
