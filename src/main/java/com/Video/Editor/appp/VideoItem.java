package com.Video.Editor.appp;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** One video file and the edits that VideoMerger burns into it. */
public class VideoItem {
    final String path;
    int cropWidth, cropHeight, cropX, cropY;
    int rotation;
    boolean flip;
    final List<MergeSpec.StickerParams> stickers = new ArrayList<>();
    final List<TextParams> texts = new ArrayList<>();

    /** Takes a plain path or a file:// uri. */
    public VideoItem(String path) {
        this.path = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
    }

    public void setCrop(int width, int height, int x, int y) {
        cropWidth = width;
        cropHeight = height;
        cropX = x;
        cropY = y;
    }

    /** Degrees 0, 90, 180 or 270 clockwise; flip mirrors the rotated picture left to right. */
    public void applyRotation(int degrees, boolean flip) {
        rotation = degrees;
        this.flip = flip;
    }

    public void addSticker(MergeSpec.StickerParams sticker) {
        stickers.add(sticker);
    }

    public void addText(TextParams text) {
        texts.add(text);
    }
}
