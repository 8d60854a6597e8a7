// Stand-in for the ffmpeg runner library's load callback.
package com.github.hiteshsondhi88.libffmpeg;

/** Load result: onSuccess() when ffmpeg runs, onFailure() when it fails to. */
public interface LoadBinaryResponseHandler {
    void onSuccess();

    void onFailure();
}
