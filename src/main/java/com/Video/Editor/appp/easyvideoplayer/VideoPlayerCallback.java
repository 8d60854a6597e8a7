package com.Video.Editor.appp.easyvideoplayer;

import android.net.Uri;

/**
 * Events of an EasyVideoPlayer; the player itself calls those named after its own events.
 */
public interface VideoPlayerCallback {
    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onSourceSet(EasyVideoPlayer player, Uri source);

    void onRetry(EasyVideoPlayer player);

    void onBufferingBetween(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player);

    void onBufferingProgress(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onVideoSaved(EasyVideoPlayer player);
}
