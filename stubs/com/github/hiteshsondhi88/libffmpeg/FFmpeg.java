// Stand-in for the ffmpeg runner library (com.github.hiteshsondhi88.libffmpeg): runs Debian's ffmpeg program.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The one ffmpeg runner: `ffmpeg` from the PATH, or the program named by the system property ffmpeg.path. */
public class FFmpeg {
    private static FFmpeg instance;
    private volatile boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static ProcessBuilder process(List<String> args) {
        List<String> command = new ArrayList<>();
        // The program comes from the ffmpeg.path property or the PATH, unlike the library, which
        // runs the ffmpeg binary it bundles and installs for the app.
        command.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        command.addAll(args);
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
    }

    /** Checks that the program runs (`ffmpeg -version`); throws FFmpegNotSupportedException when it cannot be started at all. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        int exit;
        try {
            // The check blocks the calling thread and reports through the handler before
            // returning, unlike the library, which installs its binary in a background task.
            Process p = process(Arrays.asList("-version")).start();
            p.getInputStream().readAllBytes();
            exit = p.waitFor();
        } catch (IOException e) {
            throw new FFmpegNotSupportedException(e.getMessage());
        } catch (InterruptedException e) {
            exit = -1;
        }
        if (exit == 0) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
    }

    /** Runs ffmpeg with exactly these arguments on a background thread; callbacks go to the main thread. */
    public synchronized void execute(final String[] args, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("ffmpeg is already running");
        }
        running = true;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(handler::onStart);
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                int exit;
                try {
                    Process p = process(Arrays.asList(args)).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        final String l = line;
                        output.append(line).append('\n');
                        main.post(() -> handler.onProgress(l));
                    }
                    exit = p.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e.getMessage());
                    exit = -1;
                }
                final String out = output.toString();
                final boolean ok = exit == 0;
                running = false;
                main.post(() -> {
                    if (ok) {
                        handler.onSuccess(out);
                    } else {
                        handler.onFailure(out);
                    }
                    handler.onFinish();
                });
            }
        }).start();
    }
}
