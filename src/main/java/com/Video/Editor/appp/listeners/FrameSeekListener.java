package com.Video.Editor.appp.listeners;

/** Receives the time in microseconds of a tapped frame of the frames bar. */
public interface FrameSeekListener {
    void onFrameSeek(int position);
}
