// Stand-in for the ffmpeg runner library's command callback.
package com.github.hiteshsondhi88.libffmpeg;

/** Command callbacks, all on the main thread: start, each stderr line, success, failure, finish. */
public interface d_2 {
    void onStart();

    void e(String line);

    void c(String output);

    void f(String output);

    void d();
}
