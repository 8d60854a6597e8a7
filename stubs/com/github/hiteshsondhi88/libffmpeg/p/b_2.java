// Stand-in for the ffmpeg runner library's "ffmpeg not supported" exception.
package com.github.hiteshsondhi88.libffmpeg.p;

/** Thrown when the ffmpeg program is not installed (cannot be started). */
public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
