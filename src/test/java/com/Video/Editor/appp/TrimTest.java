/*
 * Robolectric tests that drive the trim, frame-strip and merge flows through the real activities,
 * on clips made by TestVideos. pick answers a started picker request with a file Uri, started
 * waits until an activity has launched a given class and consumes that intent, and drag moves a
 * range-bar pin with touch events. plus opens the editor on one clip and picks a second through
 * the fab. Results are checked by probing the output files with ffprobe.
 */
package com.Video.Editor.appp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    /**
     * A 4 s clip with a 4-tick bar: the drags keep ticks 1 to 3, so the saved file should last
     * 2000 ms, within 100 ms.
     */
    @Test
    public void launcherPickTrimmedToSpanOpensEditor() {
        File clip = TestVideos.clip("launch.mp4", 4, 320, 240);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick).performClick();
        pick(main, clip);
        // started waits for the trimmer's intent, and the trimmer is built from that intent.
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, started(main, TrimmerActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = trimmer.findViewById(R.id.trimRange);
        drag(bar, 0, 1, 4);
        drag(bar, 4, 3, 4);
        trimmer.findViewById(R.id.trimSave).performClick();
        Intent editor = started(trimmer, EditorActivity.class);
        assertEquals(2000, TestVideos.probe(new File(editor.getStringExtra("trimUri")))[2], 100);
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void framesBarFillsAndTapOrScrollSeeksPlayer() {
        File clip = TestVideos.clip("frames.mp4", 6, 320, 240);
        EditorActivity editor = TestVideos.editor(clip);
        LinearLayout bar = editor.findViewById(R.id.framesBar);
        // The expected count is the duration rounded up to whole seconds: 6000 ms gives (6000 +
        // 999) / 1000 = 6, and 6040 ms would give 7.
        TestVideos.await(() -> bar.getChildCount() == (TestVideos.probe(clip)[2] + 999) / 1000);
        // Child index 2 is the third frame, so the player should be at 2000 ms.
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The MediaPlayer is read from the view's player field by reflection.
        MediaPlayer player = ReflectionHelpers.getField(editor.findViewById(R.id.video_view), "player");
        assertEquals(2000, player.getCurrentPosition());
        // a scroll of 40 px seeks to 40 * 20000 us
        editor.findViewById(R.id.framesView).scrollTo(40, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(800, player.getCurrentPosition());
    }

    @Test
    public void plusTrimsSecondVideoAndMergesIt() {
        // The second clip differs in both size and length, so the merge assertions can tell
        // whether it was scaled.
        File first = TestVideos.clip("first.mp4", 2, 320, 240), second = TestVideos.clip("second.mp4", 3, 160, 120);
        EditorActivity editor = plus(first, second);
        ShadowDialog.getLatestDialog().findViewById(R.id.trimSave).performClick();
        Intent merged = started(editor, EditorActivity.class);
        int[] out = TestVideos.probe(new File(merged.getStringExtra("trimUri")));
        // 2000 + 3000 ms from the inputs, with 150 ms allowed.
        assertEquals(TestVideos.probe(first)[2] + TestVideos.probe(second)[2], out[2], 150);
        // the second clip is scaled to the first one's size
        assertEquals(320, out[0]);
        assertEquals(240, out[1]);
    }

    @Test
    public void plusWithNonMp4ShowsToast() {
        // register stores "video/mkv" for this file, which the editor rejects.
        plus(TestVideos.clip("main.mp4", 1, 160, 120), TestVideos.clip("other.mkv", 1, 160, 120));
        assertEquals("Editor format not supported!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plusWithNoMimeTypeShowsToast() throws Exception {
        // Files.copy bypasses register, so no metadata exists for this path in the retriever
        // shadow, though the player provider still prepares it.
        File unknown = new File(MyApplication.getVideosDir(), "unknown.mp4");
        Files.copy(TestVideos.clip("known.mp4", 1, 160, 120).toPath(), unknown.toPath());
        plus(TestVideos.clip("main.mp4", 1, 160, 120), unknown);
        assertEquals("Editor format not supported!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trimTabOpensTrimmerOnCurrentVideoAndCancelCloses() {
        File clip = TestVideos.clip("tab.mp4", 2, 320, 240);
        EditorActivity editor = TestVideos.editor(clip);
        ((TabLayout) editor.findViewById(R.id.tabs)).getTabAt(0).getCustomView().performClick();
        Intent intent = started(editor, TrimmerActivity.class);
        assertEquals(clip.getPath(), intent.getStringExtra("path"));
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
        trimmer.findViewById(R.id.trimCancel).performClick();
        assertTrue(trimmer.isFinishing());
    }

    private static EditorActivity plus(File current, File picked) {
        EditorActivity editor = TestVideos.editor(current);
        // With the permission granted, the permissions stub runs its handler at once instead of
        // requesting it.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.fab).performClick();
        pick(editor, picked);
        return editor;
    }

    /** The host's picker answers with the file. */
    private static void pick(Activity activity, File file) {
        // Consumes the picker request so that the next started activity is the one that follows;
        // the result arrives with RESULT_OK and the file's Uri.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static Intent started(Activity activity, Class<?> next) {
        // Polls because the launch can come from an ffmpeg callback on the main looper. peek does
        // not consume, so an intent of another class stays first and this waits until the timeout.
        TestVideos.await(() -> {
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(next.getName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drags a pin of the range bar from one tick to another. */
    private static void drag(View bar, int from, int to, int ticks) {
        // The 16 dp padding mirrors the range bar's. With width 400 and density 1, pad is 16 and
        // step is (400 - 32) / 4 = 92, so tick 1 is at x = 108.
        float pad = 16 * bar.getResources().getDisplayMetrics().density, step = (bar.getWidth() - 2 * pad) / ticks;
        // DOWN picks the pin nearest x, and UP moves it to the tick nearest the second x, so no
        // MOVE is sent.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pad + step * from, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pad + step * to, 1, 0));
    }
}
