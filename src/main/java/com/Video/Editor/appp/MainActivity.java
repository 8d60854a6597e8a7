/*
 * Launcher screen whose button asks the system for any openable video. The picked video is
 * resolved to a file path and passed to TrimmerActivity in the "path" extra.
 */
package com.Video.Editor.appp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** Launcher: picks a video and opens TrimmerActivity on it. */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 1 is checked again in onActivityResult to recognise this pick.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent trim = new Intent(this, TrimmerActivity.class);
            // PathResolver gives either the video's own path or the path of a cached copy;
            // TrimmerActivity parses it back into a Uri.
            trim.putExtra("path", PathResolver.getPath(this, data.getData()));
            startActivity(trim);
        }
    }
}
