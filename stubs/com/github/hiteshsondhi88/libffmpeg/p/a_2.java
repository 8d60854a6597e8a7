// Stand-in for the ffmpeg runner library's "command already running" exception.
package com.github.hiteshsondhi88.libffmpeg.p;

/** Thrown when a command is given while another one runs. */
public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
