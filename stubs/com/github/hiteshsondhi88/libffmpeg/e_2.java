// Stand-in for the ffmpeg runner library (com.github.hiteshsondhi88.libffmpeg): runs Debian's ffmpeg program.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.p.a_2;
import com.github.hiteshsondhi88.libffmpeg.p.b_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The one ffmpeg runner: `ffmpeg` from the PATH, or the program named by the system property ffmpeg.path. */
public class e_2 {
    private static e_2 instance;
    private volatile boolean running;

    public static synchronized e_2 d(Context context) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    private static ProcessBuilder process(List<String> args) {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        command.addAll(args);
        return new ProcessBuilder(command).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
    }

    /** Checks that the program runs (`ffmpeg -version`); throws b_2 when it cannot be started at all. */
    public void e(k handler) throws b_2 {
        int exit;
        try {
            Process p = process(Arrays.asList("-version")).start();
            p.getInputStream().readAllBytes();
            exit = p.waitFor();
        } catch (IOException e) {
            throw new b_2(e.getMessage());
        } catch (InterruptedException e) {
            exit = -1;
        }
        if (exit == 0) {
            handler.a();
        } else {
            handler.b();
        }
    }

    /** Runs ffmpeg with exactly these arguments on a background thread; callbacks go to the main thread. */
    public synchronized void c(final String[] args, final d_2 handler) throws a_2 {
        if (running) {
            throw new a_2("ffmpeg is already running");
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
                        main.post(() -> handler.e(l));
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
                        handler.c(out);
                    } else {
                        handler.f(out);
                    }
                    handler.d();
                });
            }
        }).start();
    }
}
