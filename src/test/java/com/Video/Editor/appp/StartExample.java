/*
 * Runs as a JUnit test or from main. It starts MainActivity, clicks pick, and answers the picker's
 * request with the file. It then starts TrimmerActivity with the intent MainActivity launched and
 * draws the trimmer's whole window into a bitmap. The steps depend on order: the picker result
 * must reach MainActivity before the trimmer's intent is read.
 */
package com.Video.Editor.appp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start under Robolectric: picks the video named by -Dvideo and saves the trimmer's screen to -Dshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    public static void main(String[] args) {
        // Runs this class's single test through JUnitCore and prints each failure's trace.
        Result result = JUnitCore.runClasses(StartExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's threads outlive the run, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        File video = new File(System.getProperty("video")).getAbsoluteFile();
        // Registers the file with TestVideos before any activity reads it.
        TestVideos.register(video);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick).performClick();
        // The host's part: the picker answers with the user's file.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The trimmer is built from the intent MainActivity started in reply to the picker result.
        Activity trimmer = Robolectric.buildActivity(TrimmerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets posted layout and loading work finish before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = trimmer.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "start.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
