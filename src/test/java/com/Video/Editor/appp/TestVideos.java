/*
 * Builds real video files with the ffmpeg and ffprobe programs, reads their size, duration and
 * pixels back, and preloads Robolectric's media shadows so that app code sees metadata and frames
 * for those files. clip and solidClip encode through make, which then calls register. register
 * feeds the metadata shadow and installs the player provider. editor opens EditorActivity on a
 * file, and await idles the main looper until a condition holds. Every external program runs
 * through run, which fails the test on a nonzero exit.
 */
package com.Video.Editor.appp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Makes real clips with ffmpeg and plays the device's part for Robolectric's media shadows. */
public class TestVideos {

    public static File clip(String name, int seconds, int width, int height) {
        // The source is ffmpeg's test pattern at 25 fps; for example clip("a.mp4", 4, 320, 240)
        // passes "testsrc=size=320x240:rate=25".
        return make(name, seconds, "testsrc=size=" + width + "x" + height + ":rate=25");
    }

    public static File solidClip(String name, int seconds, int width, int height, String color) {
        return make(name, seconds, "color=c=" + color + ":size=" + width + "x" + height + ":rate=25");
    }

    private static File make(String name, int seconds, String source) {
        // -y below overwrites, so a repeated name replaces the earlier clip in the videos
        // directory.
        File file = new File(MyApplication.getVideosDir(), name);
        // The second input is a 440 Hz tone, which gives the clip an AAC audio track; -t caps the
        // output at the given seconds and -shortest stops at the shorter stream.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source, "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", String.valueOf(seconds), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", file.getPath());
        register(file);
        return file;
    }

    /** Gives the media shadows what a device would read from the file, under the forms the code passes. */
    public static void register(File file) {
        int[] p = probe(file);
        String name = file.getName();
        // Any name not ending in .mp4 takes its extension, so "other.mkv" gives "video/mkv"; a
        // name with no dot gives "video/" plus the whole name, because lastIndexOf returns -1.
        String mime = name.endsWith(".mp4") ? "video/mp4" : "video/" + name.substring(name.lastIndexOf('.') + 1);
        for (String source : new String[]{file.getPath(), "file://" + file.getPath()}) {
            DataSource ds = DataSource.toDataSource(source);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + p[0]);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + p[1]);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + p[2]);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mime);
            // One frame per whole second from 0 through the duration in microseconds; 2000 ms
            // gives frames at 0, 1 and 2 s. Each frame is a quarter of the video size, at least 1
            // px, and its red channel is us/10000 mod 256 (100 at 1 s, 200 at 2 s), so frames at
            // different times differ.
            for (long us = 0; us <= p[2] * 1000L; us += 1000000) {
                Bitmap frame = Bitmap.createBitmap(Math.max(1, p[0] / 4), Math.max(1, p[1] / 4), Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.rgb((int) (us / 10000) % 256, 128, 64));
                ShadowMediaMetadataRetriever.addFrame(ds, us, frame);
            }
        }
        playAnything();
    }

    /** Every player source prepares, with the duration that ffprobe reads from the file. */
    public static void playAnything() {
        // Replaces any earlier provider, and it answers for every data source, not only registered
        // ones.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                Field f = DataSource.class.getDeclaredField("dataSource");
                f.setAccessible(true);
                File file = new File(((String) f.get(ds)).replaceFirst("^file://", ""));
                return new ShadowMediaPlayer.MediaInfo(file.exists() ? probe(file)[2] : 1000, 0);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    public static EditorActivity editor(File video) {
        playAnything();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("trimUri", video.getPath());
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // Runs the main-thread work the activity posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Idles the main looper, where the ffmpeg callbacks arrive, until done holds. */
    public static void await(BooleanSupplier done) {
        // Gives up after 60 s of wall time. The sleep lets background ffmpeg threads post their
        // callbacks before the next idle.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** {width, height, durationMs} */
    public static int[] probe(File video) {
        // With csv=p=0 the stream line is "320,240" and the duration line is e.g. "4.000000", so
        // splitting on whitespace yields {320, 240, 4000}.
        String[] out = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0", video.getPath()).trim().split("\\s+");
        String[] size = out[0].split(",");
        return new int[]{Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                (int) Math.round(Double.parseDouble(out[1]) * 1000)};
    }

    /** {r, g, b} of one pixel of the frame shown at the given second. */
    public static int[] pixel(File video, double second, int x, int y) {
        // Seeks to the second, takes one frame, crops it to the 1x1 pixel at (x, y) and writes its
        // three rgb24 bytes to stdout.
        String raw = run("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", video.getPath(), "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // ISO-8859-1 maps each byte to the char of the same value, so charAt gives 0..255.
        return new int[]{raw.charAt(0), raw.charAt(1), raw.charAt(2)};
    }

    private static String run(String... command) {
        try {
            // stderr goes to the test's own output. stdout is read to the end before waitFor, so a
            // full pipe cannot stall the process.
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            if (process.waitFor() != 0) {
                fail("failed: " + String.join(" ", command));
            }
            return out.toString("ISO-8859-1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
