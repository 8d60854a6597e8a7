package com.Video.Editor.appp;

/** A text drawn at x, y with its font, size and colour during its range. */
public class TextParams {
    final int x, y;
    final float size;
    final String color, fontPath, text;
    final Range range;

    public TextParams(int x, int y, float size, String color, String fontPath, String text, Range range) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.color = color;
        this.fontPath = fontPath;
        this.text = text;
        this.range = range;
    }

    /** A time span in seconds. */
    public static class Range {
        final long start, end;

        public Range(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }
}
