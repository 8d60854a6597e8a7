/*
 * Robolectric tests of the editor screen driven as a user would drive it. They cover opening on a
 * generated clip, the tab icons, Next followed by Save, Share, and the New and exit confirmations.
 * Each test builds an EditorActivity through TestVideos.editor on a clip from TestVideos.clip and
 * clicks views by id. It then checks visibility, dialogs, toasts, started intents, files in the
 * external "Video Editor" folder, and whether working .mp4 files remain in the app's videos
 * directory.
 */
package com.Video.Editor.appp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.Video.Editor.appp.easyvideoplayer.EasyVideoPlayer;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * The colour that the icon of the selected tab is expected to show.
     */
    private static final int PRESSED = 0xFFFFD600;

    /**
     * Reads the pixel at (24, 24) of a tab's custom icon. This expects the icon to be a
     * BitmapDrawable at least 25 pixels across.
     */
    private static int iconColor(TabLayout tabs, int index) {
        ImageView icon = tabs.getTabAt(index).getCustomView().findViewById(R.id.image);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24);
    }

    /**
     * True when the app's videos directory holds no .mp4 file.
     */
    private static boolean noWorkingVideos() {
        return new File(MyApplication.getVideosDir()).list((d, n) -> n.endsWith(".mp4")).length == 0;
    }

    @Test
    public void opensOnTheVideoWithEightTabsAndThePressedIconFollowsTheTab() {
        // Uses a 2 second 320x240 clip. The player must already be playing once the activity is
        // set up.
        EditorActivity editor = TestVideos.editor(TestVideos.clip("in.mp4", 2, 320, 240));
        assertTrue(((EasyVideoPlayer) editor.findViewById(R.id.video_view)).isPlaying());
        TabLayout tabs = editor.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        // After tab 6 is selected, each of the eight icons is checked, and only tab 6 may show the
        // pressed colour.
        tabs.getTabAt(6).select();
        for (int i = 0; i < 8; i++) {
            assertEquals(i == 6, iconColor(tabs, i) == PRESSED);
        }
        // Selecting another tab moves the pressed colour and gives tab 6 back its normal icon.
        tabs.getTabAt(2).select();
        assertEquals(PRESSED, iconColor(tabs, 2));
        assertNotEquals(PRESSED, iconColor(tabs, 6));
    }

    @Test
    public void nextThenSaveCopiesTheVideoAndDeletesTheWorkingFiles() {
        File clip = TestVideos.clip("in.mp4", 2, 320, 240);
        long size = clip.length();
        EditorActivity editor = TestVideos.editor(clip);
        // The permission is granted before Save, so saving goes ahead instead of asking for it.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.nextTextView).performClick();
        // Next reveals the save panel.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.save_relative).getVisibility());
        editor.findViewById(R.id.save).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Video Editor").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("VIDEO_\\d+\\.mp4"));
        // The saved file has the same byte length as the source, so Save copies the working video
        // unchanged.
        assertEquals(size, saved[0].length());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Saving also deletes the working files and closes the editor.
        assertTrue(noWorkingVideos());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveOfAMissingWorkingVideoKeepsEditing() {
        File clip = TestVideos.clip("in.mp4", 1, 320, 240);
        EditorActivity editor = TestVideos.editor(clip);
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The clip is deleted after opening, so Save has nothing to copy. The test expects an
        // empty folder and an editor that stays open.
        clip.delete();
        editor.findViewById(R.id.nextTextView).performClick();
        editor.findViewById(R.id.save).performClick();
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Video Editor").list().length);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void saveWithoutTheStoragePermissionAsksForItAndWritesNothing() {
        EditorActivity editor = TestVideos.editor(TestVideos.clip("in.mp4", 1, 320, 240));
        // Without the permission, Save asks for WRITE_EXTERNAL_STORAGE and no folder is created.
        editor.findViewById(R.id.save).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Video Editor").exists());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void shareSendsTheVideoToAChooser() {
        File clip = TestVideos.clip("in.mp4", 2, 320, 240);
        EditorActivity editor = TestVideos.editor(clip);
        editor.findViewById(R.id.nextTextView).performClick();
        // The chooser must wrap an inner intent of type video/mp4 whose stream is the clip's own
        // file URI.
        editor.findViewById(R.id.share_relative).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void topBackReturnsToTheEditorAndNewAsksThenCloses() {
        EditorActivity editor = TestVideos.editor(TestVideos.clip("in.mp4", 2, 320, 240));
        editor.findViewById(R.id.nextTextView).performClick();
        // back1 hides the save panel and shows the editor panel again.
        editor.findViewById(R.id.back1).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relative1).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.save_relative).getVisibility());
        editor.findViewById(R.id.nextTextView).performClick();
        editor.findViewById(R.id.newTextView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the New dialog closes the editor and removes the working videos.
        dialog.findViewById(R.id.update_text_button).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(noWorkingVideos());
    }

    @Test
    public void exitAsksAndNoKeepsEditingWhileYesClosesAndDeletes() {
        EditorActivity editor = TestVideos.editor(TestVideos.clip("in.mp4", 2, 320, 240));
        // The system back opens a confirmation. Its no button keeps the editor and files, and the
        // confirm button from the back view then deletes them and closes.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        assertFalse(noWorkingVideos());
        editor.findViewById(R.id.back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.update_text_button).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(noWorkingVideos());
    }
}
