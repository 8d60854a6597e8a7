/*
 * Hosts the trimmer view for the video whose path arrives in the "path" extra, and acts as both of
 * its listeners. Saving shows a progress dialog the user cannot cancel. On success the trimmed
 * file's uri is stored in shared preferences under VIDEO_URI, EditorActivity opens with it and
 * this activity closes. An error dismisses the dialog and shows a toast, leaving the trimmer open
 * for another try; Cancel stops playback and closes.
 */
package com.Video.Editor.appp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Video.Editor.appp.listeners.K4LVideoListener;
import com.Video.Editor.appp.listeners.TrimEventListener;
import com.Video.Editor.appp.settings.PrefKeys;

/** Trims the video named by the "path" extra; the trimmed file opens the editor. */
public class TrimmerActivity extends AppCompatActivity implements TrimEventListener, K4LVideoListener {
    private K4LVideoTrimmer trimmer;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trimmer_dialog);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));
        trimmer = findViewById(R.id.timeLine);
        // Spans longer than 240 seconds are shortened. This is set before setVideoURI, which uses
        // it for the first span.
        trimmer.setMaxDuration(240);
        trimmer.setOnTrimVideoListener(this);
        trimmer.setOnK4LVideoListener(this);
        trimmer.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
        trimmer.setVideoInformationVisibility(true);
    }

    @Override
    public void onTrimStarted() {
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void onVideoPicked(Uri uri) {
        progressDialog.dismiss();
        // commit writes to disk before returning; the stored uri is what ColorPickerFragment reads
        // to size its range bar.
        getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).edit().putString(PrefKeys.VIDEO_URI, uri.toString()).commit();
        startActivity(new Intent(this, EditorActivity.class).putExtra("trimUri", uri.toString()));
        finish();
    }

    @Override
    public void onCancel() {
        trimmer.destroy();
        finish();
    }

    @Override
    public void onError(String message) {
        progressDialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
