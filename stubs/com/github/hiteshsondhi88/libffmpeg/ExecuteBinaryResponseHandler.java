// Stand-in for the ffmpeg runner library's command callback.
package com.github.hiteshsondhi88.libffmpeg;

/** Command callbacks, all on the main thread: start, each stderr line, success, failure, finish. */
public interface ExecuteBinaryResponseHandler {
    void onStart();

    void onProgress(String line);

    void onSuccess(String output);

    void onFailure(String output);

    void onFinish();
}
