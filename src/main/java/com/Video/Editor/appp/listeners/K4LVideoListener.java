package com.Video.Editor.appp.listeners;

/** Told by K4LVideoTrimmer when a trim begins, to show its progress. */
public interface K4LVideoListener {
    void showProgress();
}
