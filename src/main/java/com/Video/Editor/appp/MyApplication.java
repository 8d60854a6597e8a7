package com.Video.Editor.appp;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The application: owns the working-videos folder and puts the text font there at start. */
public class MyApplication extends Application {

    /** The folder every edit writes into, made when missing; ends with a slash. */
    public static String getVideosDir() {
        String dir = Environment.getExternalStorageDirectory() + "/mediapicker/videos/";
        new File(dir).mkdirs();
        return dir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        File font = new File(getVideosDir(), "msyh.ttf");
        if (!font.exists()) {
            try (InputStream in = getAssets().open("msyh.ttf"); OutputStream out = new FileOutputStream(font)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.e("MyApplication", "font copy failed", e);
            }
        }
    }
}
