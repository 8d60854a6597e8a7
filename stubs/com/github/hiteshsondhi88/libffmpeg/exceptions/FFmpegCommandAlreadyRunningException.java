// Stand-in for the ffmpeg runner library's "command already running" exception.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Thrown when a command is given while another one runs. */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
