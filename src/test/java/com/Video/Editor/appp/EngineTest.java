/*
 * Robolectric tests that run real edits and inspect the files they write. clickInTab selects a
 * tab, idles the main looper so the page's fragment has a view, and clicks a control. It then
 * waits until the working-video path in preferences changes, which marks the end of the edit.
 * TestVideos.probe returns width, height and duration in ms. Private fields and statics of
 * EditorActivity are read by reflection, so renaming them breaks these tests. The last test points
 * the ffmpeg.path property at a missing file.
 */
package com.Video.Editor.appp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.Video.Editor.appp.fragments.CropFragment;
import com.Video.Editor.appp.fragments.RotateFragment;
import com.Video.Editor.appp.settings.PrefKeys;
import com.Video.Editor.appp.ui.TextOverlay;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    private static String workingVideo(EditorActivity editor) {
        // Returns the path stored under PrefKeys.VIDEO_URI, or an empty string when none is
        // stored.
        return editor.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString(PrefKeys.VIDEO_URI, "");
    }

    /** Selects the tab and clicks the view of its page's fragment; returns the new working video. */
    private static File clickInTab(EditorActivity editor, int tab, Class<?> page, int viewId) {
        String before = workingVideo(editor);
        click(editor, tab, page, viewId);
        // Polls until the stored path differs from the one read before the click.
        TestVideos.await(() -> !workingVideo(editor).equals(before));
        return new File(workingVideo(editor));
    }

    private static void click(EditorActivity editor, int tab, Class<?> page, int viewId) {
        ((TabLayout) editor.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Runs pending main-thread work so the selected tab's fragment exists with a view before
        // its control is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the view in every attached fragment of the given class, so each match would be
        // clicked.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                f.getView().findViewById(viewId).performClick();
            }
        }
    }

    @Test
    public void cropGivesAVideoOfTheBoxSize() {
        EditorActivity editor = TestVideos.editor(TestVideos.clip("in.mp4", 2, 640, 480));
        // Tab 3 is crop, and the text view of CropFragment starts it.
        File out = clickInTab(editor, 3, CropFragment.class, R.id.text);
        int width = ReflectionHelpers.getField(editor, "textWidth");
        int height = ReflectionHelpers.getField(editor, "textHeight");
        TextOverlay box = ReflectionHelpers.getStaticField(EditorActivity.class, "textOverlay");
        assertEquals(box.getWidth(), width);
        assertEquals(box.getHeight(), height);
        // the crop starts where the box stands in the video container
        assertEquals(box.getLeft(), (int) ReflectionHelpers.getField(editor, "textX"));
        assertEquals(box.getTop(), (int) ReflectionHelpers.getField(editor, "textY"));
        int[] size = TestVideos.probe(out);
        // The expected size has its lowest bit cleared: a 301x201 box gives a 300x200 video.
        assertArrayEquals(new int[]{width & ~1, height & ~1}, new int[]{size[0], size[1]});
        // The duration stays at 2000 ms, within 100.
        assertEquals(2000, size[2], 100);
    }

    @Test
    public void rotate90SwapsTheSidesAndBecomesTheWorkingVideo() {
        EditorActivity editor = TestVideos.editor(TestVideos.clip("in.mp4", 2, 320, 240));
        // the 90 button carries the id "oneeighty"
        File out = clickInTab(editor, 6, RotateFragment.class, R.id.oneeighty);
        int[] size = TestVideos.probe(out);
        // Rotating 320x240 by 90 gives 240x320.
        assertEquals(240, size[0]);
        assertEquals(320, size[1]);
        assertEquals(2000, size[2], 100);
        // The result lands in the app's videos directory and becomes the player's data source.
        assertEquals(new File(MyApplication.getVideosDir()), out.getParentFile());
        MediaPlayer player = ReflectionHelpers.getField(editor.findViewById(R.id.video_view), "player");
        assertEquals(DataSource.toDataSource(out.getPath()), shadowOf(player).getDataSource());
    }

    @Test
    public void aFailedEditClosesTheProgressAndKeepsTheWorkingVideo() {
        File clip = TestVideos.clip("in.mp4", 1, 320, 240);
        EditorActivity editor = TestVideos.editor(clip);
        // Deleting the input makes the rotation fail.
        clip.delete();
        click(editor, 6, RotateFragment.class, R.id.oneeighty);
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Once the progress dialog closes, the stored path must still be the original and no
        // output .mp4 may be left.
        TestVideos.await(() -> !progress.isShowing());
        assertEquals(clip.getPath(), workingVideo(editor));
        assertEquals(0, new File(MyApplication.getVideosDir()).list((d, n) -> n.endsWith(".mp4")).length);
    }

    @Test
    public void withoutFfmpegTheEditorSaysDeviceNotSupportedAndOkCloses() {
        // Points the engine at a missing binary. The property is cleared in finally so later tests
        // see the default.
        System.setProperty("ffmpeg.path", "/nonexistent/ffmpeg");
        try {
            EditorActivity editor = TestVideos.editor(TestVideos.clip("in.mp4", 1, 320, 240));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Device Not Supported", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertFalse(editor.isFinishing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles so any work posted by the OK click runs before the finishing check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(editor.isFinishing());
        } finally {
            System.clearProperty("ffmpeg.path");
        }
    }
}
