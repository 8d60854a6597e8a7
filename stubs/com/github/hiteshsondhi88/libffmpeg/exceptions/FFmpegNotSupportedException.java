// Stand-in for the ffmpeg runner library's "ffmpeg not supported" exception.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Thrown when the ffmpeg program is not installed (cannot be started). */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
