package com.Video.Editor.appp.listeners;

import android.net.Uri;

/** What K4LVideoTrimmer reports about a trim: started, the saved file, cancelled, failed. */
public interface TrimEventListener {
    void onTrimStarted();

    void onVideoPicked(Uri uri);

    void onCancel();

    void onError(String message);
}
