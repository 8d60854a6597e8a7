/*
 * Robolectric tests that apply each tab's edit to generated clips and check the pixels and lengths
 * of the videos written. The edits are filters, speed, text, flip and sticker. open selects a tab
 * and idles. edit clicks a control, waits for the working-video path in preferences to change, and
 * returns that file. Colours come from TestVideos.pixel at a time in seconds and a point, and near
 * compares them with a tolerance per channel.
 */
package com.Video.Editor.appp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Video.Editor.appp.settings.PrefKeys;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * RGB triples. The solid clips in the text and sticker tests are blue.
     */
    private static final int[] RED = {255, 0, 0}, BLUE = {0, 0, 255};

    private static EditorActivity open(File clip, int tab) {
        EditorActivity editor = TestVideos.editor(clip);
        ((TabLayout) editor.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        return editor;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks the control and waits for the working video that its job writes. */
    private static File edit(EditorActivity editor, View control) {
        SharedPreferences prefs = editor.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        String before = prefs.getString(PrefKeys.VIDEO_URI, "");
        control.performClick();
        // The job runs after the click returns, and the newly stored path shows its output is
        // ready.
        TestVideos.await(() -> !prefs.getString(PrefKeys.VIDEO_URI, "").equals(before));
        File video = new File(prefs.getString(PrefKeys.VIDEO_URI, ""));
        assertTrue(video.exists());
        return video;
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags the newest overlay to the container's top left corner. */
    private static void dragToCorner(EditorActivity editor) {
        ViewGroup container = editor.findViewById(R.id.relative);
        View overlay = container.getChildAt(container.getChildCount() - 1);
        touch(overlay, MotionEvent.ACTION_DOWN, 0, 0);
        // Moves by minus the overlay's left and top, so its translation brings it to the
        // container's corner. An overlay at (100, 80) ends at (0, 0).
        touch(overlay, MotionEvent.ACTION_MOVE, -overlay.getLeft(), -overlay.getTop());
        touch(overlay, MotionEvent.ACTION_UP, -overlay.getLeft(), -overlay.getTop());
    }

    /** Moves the bar's pins from 0..4 to 1..3 seconds. */
    private static void pickSeconds1To3(View bar) {
        // The usable width is the bar's width less 16 dp on each side, split into 4 ticks for a 4
        // second clip. A 600 px bar at density 2 gives (600 - 64) / 4 = 134 px per tick.
        float d = bar.getResources().getDisplayMetrics().density, tick = (bar.getWidth() - 32 * d) / 4;
        for (int[] move : new int[][]{{0, 1}, {4, 3}}) {
            // Presses on a pin's tick and releases on the target tick: the left pin goes from 0 to
            // 1, the right pin from 4 to 3.
            touch(bar, MotionEvent.ACTION_DOWN, 16 * d + move[0] * tick, 10);
            touch(bar, MotionEvent.ACTION_UP, 16 * d + move[1] * tick, 10);
        }
    }

    private static boolean near(int[] a, int[] b) {
        // Each channel may differ by at most 49.
        return Math.abs(a[0] - b[0]) < 50 && Math.abs(a[1] - b[1]) < 50 && Math.abs(a[2] - b[2]) < 50;
    }

    /** The pixel shows the colour only inside seconds 1..3 of a blue clip. */
    private static void shownOnlyFrom1To3(File video, int x, int y, int[] color) {
        // Samples at 0.5, 2 and 3.5 s: before, inside and after the 1 to 3 s range.
        assertTrue(near(BLUE, TestVideos.pixel(video, 0.5, x, y)));
        assertTrue(near(color, TestVideos.pixel(video, 2, x, y)));
        assertTrue(near(BLUE, TestVideos.pixel(video, 3.5, x, y)));
    }

    private static View filter(EditorActivity editor, String name) {
        ViewGroup list = editor.findViewById(R.id.filter_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails with the name of the filter that was not found.
        throw new AssertionError(name);
    }

    @Test
    public void twoFiltersEachGiveANewVideo() {
        EditorActivity editor = open(TestVideos.clip("in.mp4", 2, 320, 240), 1);
        int[] gray = TestVideos.pixel(edit(editor, filter(editor, "blackandwhite")), 0.5, 60, 20);
        // Grey means the three channels lie within 10 of each other.
        assertTrue(Math.abs(gray[0] - gray[1]) < 10 && Math.abs(gray[1] - gray[2]) < 10);
        int[] sepia = TestVideos.pixel(edit(editor, filter(editor, "sepia")), 0.5, 60, 20);
        // Sepia reads warm: red exceeds blue by more than 20.
        assertTrue(sepia[0] > sepia[2] + 20);
    }

    @Test
    public void slowerDoublesAndFasterHalvesTheLength() {
        EditorActivity editor = open(TestVideos.clip("in.mp4", 2, 320, 240), 2);
        editor.findViewById(R.id.slow).performClick();
        // 0.5x makes the 2 s clip about 4 s long. 2x is then applied to that result, bringing it
        // back to about 2 s, each within 300 ms.
        assertEquals(4000, TestVideos.probe(edit(editor, editor.findViewById(R.id.apply)))[2], 300);
        editor.findViewById(R.id.fast).performClick();
        assertEquals(2000, TestVideos.probe(edit(editor, editor.findViewById(R.id.apply)))[2], 300);
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void textInTheChosenColourShowsOnlyInTheChosenSeconds() {
        EditorActivity editor = open(TestVideos.solidClip("in.mp4", 4, 320, 240, "blue"), 5);
        ViewGroup container = editor.findViewById(R.id.relative);
        ((TextView) container.getChildAt(container.getChildCount() - 1)).setText("\u2588\u2588 it's 1:30, [ok]; \\o/");
        ((SeekBar) editor.findViewById(R.id.size_bar)).setProgress(60);
        idle();
        dragToCorner(editor);
        // Colour swatches are found by their hex tag.
        editor.findViewById(R.id.colors).findViewWithTag("#FF0000").performClick();
        pickSeconds1To3(editor.findViewById(R.id.rangebar));
        ViewGroup page = (ViewGroup) editor.findViewById(R.id.rangebar).getParent();
        View apply = page.findViewById(R.id.apply);
        // Both the range bar and Apply must end within the page's height on this screen.
        for (View shown : new View[]{editor.findViewById(R.id.rangebar), apply}) {
            Rect rect = new Rect();
            shown.getDrawingRect(rect);
            page.offsetDescendantRectToMyCoords(shown, rect);
            assertTrue(rect.bottom <= page.getHeight());
        }
        // The point (20, 30) is near the top left corner, where the red text was dragged.
        shownOnlyFrom1To3(edit(editor, apply), 20, 30, RED);
    }

    @Test
    public void bothFlipsMirrorThePicture() {
        File clip = TestVideos.clip("in.mp4", 2, 320, 240);
        EditorActivity editor = open(clip, 7);
        File mirrored = edit(editor, editor.findViewById(R.id.horizontal));
        // Horizontal mirror on a 320 px width: x 309 in the source matches x 10 in the result,
        // since 319 - 10 = 309. The pixel at x 10 must also differ from the unflipped one.
        assertTrue(near(TestVideos.pixel(clip, 0.5, 309, 20), TestVideos.pixel(mirrored, 0.5, 10, 20)));
        assertFalse(near(TestVideos.pixel(clip, 0.5, 10, 20), TestVideos.pixel(mirrored, 0.5, 10, 20)));
        File upsideDown = edit(editor, editor.findViewById(R.id.vertical));
        // Vertical flip of a 240 px height: y 180 maps to 239 - 180 = 59.
        assertTrue(near(TestVideos.pixel(mirrored, 0.5, 10, 180), TestVideos.pixel(upsideDown, 0.5, 10, 59)));
        assertFalse(near(TestVideos.pixel(mirrored, 0.5, 10, 59), TestVideos.pixel(upsideDown, 0.5, 10, 59)));
    }

    @Test
    public void stickerShowsOnlyInTheChosenSeconds() {
        EditorActivity editor = open(TestVideos.solidClip("in.mp4", 4, 320, 240, "blue"), 4);
        ((ViewGroup) editor.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        idle();
        dragToCorner(editor);
        pickSeconds1To3(editor.findViewById(R.id.rangebar1));
        // text4 applies the sticker. Its pixel at (48, 48) must show this colour only within
        // seconds 1 to 3.
        shownOnlyFrom1To3(edit(editor, editor.findViewById(R.id.text4)), 48, 48, new int[]{229, 34, 34});
    }
}
