// Stand-in for the ffmpeg runner library's load callback.
package com.github.hiteshsondhi88.libffmpeg;

/** Load result: a() when ffmpeg runs, b() when it fails to. */
public interface k {
    void a();

    void b();
}
