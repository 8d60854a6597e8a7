package com.Video.Editor.appp;

/** What a merge burns in (a sticker) and how it reports back. */
public class MergeSpec {

    /** An image scaled to width x height at x, y, shown from second start to second end. */
    public static class StickerParams {
        final String imagePath;
        final int x, y, width, height, start, end;

        /** The boolean is accepted for the callers and has no effect. */
        public StickerParams(String imagePath, int x, int y, int width, int height, boolean unused, int start, int end) {
            this.imagePath = imagePath;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.start = start;
            this.end = end;
        }
    }

    /** Merge results, on the main thread; progress runs from 0 to 1. */
    public interface MergeCallback {
        void onMergeProgress(float progress);

        void onMergeSuccess();

        void onMergeError();
    }
}
