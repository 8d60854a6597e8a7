/*
 * Robolectric tests of playback and of the draggable overlays. SpeedShadow replaces MediaPlayer's
 * shadow to record the rate passed to setPlaybackParams. lastOverlay opens a tab and returns the
 * newest child of the video container; on tab 4 it first taps the first sticker. drag clears the
 * matching static selection field and sends down, move and up events. It then checks that the view
 * moved by exactly the finger's travel and became selected.
 */
package com.Video.Editor.appp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Video.Editor.appp.easyvideoplayer.EasyVideoPlayer;
import com.Video.Editor.appp.fragments.TrimFragment;
import com.Video.Editor.appp.ui.LabelOverlay;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.SpeedShadow.class)
public class PlayerTest {
    /** Robolectric's player keeps no playback rate; this one records it. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * Static, so it keeps the last rate set by any player during the run.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms so posted and delayed UI work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View lastOverlay(EditorActivity editor, int tab) {
        ((TabLayout) editor.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        if (tab == 4) {
            ((ViewGroup) editor.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
            idle();
        }
        ViewGroup container = editor.findViewById(R.id.relative);
        // The last child is the overlay the tab just added.
        return container.getChildAt(container.getChildCount() - 1);
    }

    private static void touch(View view, int action, long time, float x, float y) {
        // Builds an event with no meta state and sends it through the view's normal dispatch, so
        // onTouchEvent and any gesture detector see it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** Drags the overlay by (40, -30) after clearing the selection; returns the selection. */
    private static Object drag(View view, String selectedField) {
        // Clearing the field first shows that the touch itself sets the selection.
        ReflectionHelpers.setStaticField(EditorActivity.class, selectedField, null);
        int[] before = new int[2], after = new int[2];
        view.getLocationInWindow(before);
        touch(view, MotionEvent.ACTION_DOWN, 0, 100, 100);
        // Moving from (100, 100) to (140, 70) is +40 in x and -30 in y. Drag applies this as
        // translation, which getLocationInWindow reflects.
        touch(view, MotionEvent.ACTION_MOVE, 20, 140, 70);
        touch(view, MotionEvent.ACTION_UP, 30, 140, 70);
        view.getLocationInWindow(after);
        assertEquals(before[0] + 40, after[0]);
        assertEquals(before[1] - 30, after[1]);
        return ReflectionHelpers.getStaticField(EditorActivity.class, selectedField);
    }

    @Test
    public void playsInALoopAndTakesTheSeekAndTheSpeedPreview() {
        EditorActivity editor = TestVideos.editor(TestVideos.clip("in.mp4", 3, 320, 240));
        EasyVideoPlayer player = editor.findViewById(R.id.video_view);
        MediaPlayer media = ReflectionHelpers.getField(player, "player");
        // Five seconds on a 3 second clip, so the player is still playing only because it loops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(player.isPlaying());
        assertTrue(media.isLooping());
        // Takes microseconds: 2,000,000 is 2000 ms for the player.
        TrimFragment.seekTo(2000000);
        assertEquals(2000, media.getCurrentPosition(), 100);
        lastOverlay(editor, 2);
        // Tab 2's slow button previews 0.5x without stopping playback.
        editor.findViewById(R.id.slow).performClick();
        idle();
        assertTrue(player.isPlaying());
        assertEquals(0.5f, SpeedShadow.speed, 0);
    }

    @Test
    public void overlaysAreDraggedAndSelectedAndTheLabelIsEditedOnDoubleTap() {
        EditorActivity editor = TestVideos.editor(TestVideos.clip("in.mp4", 2, 320, 240));
        View box = lastOverlay(editor, 3);
        // TextOverlay's minimum width of 300 px gives the crop box this width.
        assertEquals(300, box.getWidth());
        assertSame(box, drag(box, "selectedTextOverlay"));
        View sticker = lastOverlay(editor, 4);
        assertSame(sticker, drag(sticker, "selectedStickerView"));
        LabelOverlay label = (LabelOverlay) lastOverlay(editor, 5);
        assertSame(label, drag(label, "selectedLabelOverlay"));
        // A drag alone must not open the edit dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Two taps 100 ms apart at the same point form a double tap, which opens the text dialog.
        for (long t : new long[]{1000, 1100}) {
            touch(label, MotionEvent.ACTION_DOWN, t, 50, 50);
            touch(label, MotionEvent.ACTION_UP, t + 10, 50, 50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_dialog)).setText("Hello");
        // The dialog's confirm button writes the typed text into the label.
        dialog.findViewById(R.id.update_text_button).performClick();
        assertEquals("Hello", label.getText().toString());
    }
}
